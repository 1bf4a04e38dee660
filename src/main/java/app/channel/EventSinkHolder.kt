/*
 * Gives access to one Flutter event sink, which may be null.
 */
package app.channel

import io.flutter.plugin.common.EventChannel.EventSink

/** Holds an event sink (SwitchTask kind 27, which nothing posts). */
interface EventSinkHolder {
    val emitter: EventSink?
}
