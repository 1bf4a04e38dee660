package app.stream

/** Something a [Stream] can be made from. */
interface StreamSource
