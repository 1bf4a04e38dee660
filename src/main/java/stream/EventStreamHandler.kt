/*
 * Only kind 16 acts: listening stores Dart's sink on the view and cancelling clears it. Any other
 * kind ignores both calls, and a target of the wrong type throws ClassCastException.
 */
package stream

import app.oblatix.bridge.OblatixPlayerView
import io.flutter.plugin.common.EventChannel

/** An event stream's handler; kind 16 hands Dart's sink to an [OblatixPlayerView] while it listens. */
class EventStreamHandler(val kind: Int, val target: Any) : EventChannel.StreamHandler {
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        when (kind) {
            16 -> (target as OblatixPlayerView).eventSink = events
        }
    }

    override fun onCancel(arguments: Any?) {
        when (kind) {
            16 -> (target as OblatixPlayerView).eventSink = null
        }
    }
}
