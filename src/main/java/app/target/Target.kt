package app.target

/** The target DispatchTask kind 6 (which nothing posts) forwards. */
interface Target
