package app.callback

/** The close listener SwitchTask kind 2 (which nothing posts) sets on a camera output surface. */
class CloseRequestListener(val kind: Int, val processor: Any?, val output: Any?)
