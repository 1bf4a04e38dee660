package app.resolve

/** Completes the future a [Resolver] is attached to. */
class Completer
