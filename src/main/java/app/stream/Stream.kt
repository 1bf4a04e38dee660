package app.stream

/** A stream of values. */
class Stream
