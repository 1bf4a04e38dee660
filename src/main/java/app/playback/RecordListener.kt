package app.playback

/** Holds the platform view that a client's listeners report to. */
class RecordListener(@JvmField val player: PlayerView)
