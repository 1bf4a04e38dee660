package app.player

/** A failed image capture. */
class CaptureException(message: String, cause: Throwable?) : Exception(message, cause)
