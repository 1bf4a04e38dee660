/*
 * Clears flags on the view when run: type 0 ends a quality change, and any other type clears the
 * pending playback flag and drops the stored timeout task.
 */
package app.playback;

public final class ResetFlagsTask implements Runnable {
    public final int type;
    public final PlayerView playerView;

    public ResetFlagsTask(PlayerView playerView, int type) {
        this.type = type;
        this.playerView = playerView;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.playerView.qualityChanging = false;
                return;
            default:
                PlayerView playerView = this.playerView;
                playerView.playbackPending = false;
                // Dropping the reference keeps a later step from acting on a timeout that has
                // already fired or been dropped.
                playerView.timeoutTask = null;
                return;
        }
    }
}
