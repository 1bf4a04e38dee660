/*
 * Flutter calls onListen when Dart subscribes and onCancel when it unsubscribes. The handler only
 * stores or clears the view's eventSink, and the sink it stores may itself be null.
 */
package app.playback

import io.flutter.plugin.common.EventChannel

/** The view's event stream: events go to Dart while it listens. */
class PlaybackChannelHandler(private val view: PlayerView) : EventChannel.StreamHandler {
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        view.eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        view.eventSink = null
    }
}
