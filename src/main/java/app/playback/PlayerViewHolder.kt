package app.playback

/** Holds the platform view that a client's listeners report to. */
class PlayerViewHolder(@JvmField val player: PlayerView)
