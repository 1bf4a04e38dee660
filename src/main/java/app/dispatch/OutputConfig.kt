package app.dispatch

/** A camera output's own rotation and whether it is mirrored. */
class OutputConfig(@JvmField val rotationDegrees: Int, @JvmField val mirrored: Boolean)
