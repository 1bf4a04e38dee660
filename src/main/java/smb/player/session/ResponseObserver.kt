/*
 * Reacts only to the response whose string equals expectedKey. It removes itself from the client's
 * snapshotResult before giving the code and string to the listener.
 */
package smb.player.session

import callback.TouchCallback
import androidx.lifecycle.Observer

internal class ResponseObserver(
    private val expectedKey: String,
    private val manager: CloudClient,
    private val listener: TouchCallback?
) : Observer<Pair<Int, String>> {
    override fun onChanged(response: Pair<Int, String>) {
        if (response.second == expectedKey) {
            manager.snapshotResult.remove(this)
            listener?.onResult(response.first, response.second)
        }
    }
}
