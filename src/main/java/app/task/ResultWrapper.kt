package app.task

/** A method result that forwards to [delegate] (SwitchTask kind 0, which nothing posts). */
interface ResultWrapper {
    val delegate: Any?
}
