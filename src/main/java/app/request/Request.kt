package app.request

/** A connection request (DispatchTask kind 1, which nothing posts). */
interface Request
