package app.channel

/** Holds an event sink (SwitchTask kind 27, which nothing posts). */
interface EventSinkHolder {
    val emitter: Any?
}
