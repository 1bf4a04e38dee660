package player.view

import com.jaltatia.smbdeveplatsdk.player.LorvaTecSDKPlayer

/** The render manager's entry for a render handle: the player that owns it. */
class PlayerHolder(@JvmField val player: LorvaTecSDKPlayer)
