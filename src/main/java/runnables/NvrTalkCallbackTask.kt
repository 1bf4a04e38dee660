/*
 * Holds its arguments until run, which forwards them with render handle 0 to the player's static
 * callback handler; running it twice forwards twice.
 */
package runnables

import com.jaltatia.smbdeveplatsdk.player.LorvaTecSDKPlayer

/** An NVR talk callback of the native player, handled on the main thread as a player callback of no render. */
class NvrTalkCallbackTask(
    private val player: LorvaTecSDKPlayer,
    private val isTalk: Boolean,
    private val changeModule: Int,
) : Runnable {
    override fun run() = LorvaTecSDKPlayer.handlePlayerCallback(player, isTalk, changeModule, 0L)
}
