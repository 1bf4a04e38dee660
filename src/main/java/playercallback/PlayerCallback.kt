/*
 * Forwards each status unchanged to the client's statusChangeJob; the client is fixed at
 * construction.
 */
package playercallback

import com.jaltatia.smbdeveplatsdk.bean.PlayerAllStatus
import smb.player.session.CloudClient
import smb.player.session.statusChangeJob

/** The SDK player's callback: it hands the player's status to the client that owns the player. */
class PlayerCallback(@JvmField val target: CloudClient) {
    fun updatePlayerStatus(status: PlayerAllStatus) = target.statusChangeJob(status)
}
