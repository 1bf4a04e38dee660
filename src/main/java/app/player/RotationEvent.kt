package app.player

/** A change of the display rotation, in degrees. */
class RotationEvent(@JvmField val degrees: Int)
