/*
 * Declares only a read-write Result property that may hold null.
 */
package app.scanner

import io.flutter.plugin.common.MethodChannel.Result

/** A barcode scanner's pending reply (SwitchTask's last kind, which nothing posts). */
interface BarcodeScanDelegate {
    var pendingResult: Result?
}
