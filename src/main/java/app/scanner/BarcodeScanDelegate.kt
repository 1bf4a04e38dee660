package app.scanner

/** A barcode scanner's pending reply (SwitchTask's last kind, which nothing posts). */
interface BarcodeScanDelegate {
    var pendingResult: Any?
}
