/*
 * Each method looks a player up in the concurrent map by render id and does nothing for an unknown
 * id; remove and setState write fields on the player and then signal its condMutex so a waiter
 * sees the change, while getInfo only reads.
 */
package app.task;

import app.dispatch.SyncSnapshot;

import media.output.AudioPlayer;
import playback.PlayState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The audio players by render id. */
public final class AVSyncController {
    public final ConcurrentHashMap players = new ConcurrentHashMap();

    public AVSyncController(int kind) {
    }

    /** Stops the player and drops it. */
    public void remove(long renderId) {
        AudioPlayer player = (AudioPlayer) players.remove(renderId);
        if (player != null) {
            player.requestedState = PlayState.Stop;
            player.condMutex.signal();
        }
    }

    /** Asks the player to play at num/den of normal speed. */
    public void setState(long renderId, int num, int den) {
        AudioPlayer player = (AudioPlayer) players.get(renderId);
        if (player != null) {
            // Float division: num 1 and den 2 give 0.5, not the 0 that integer division would
            // give.
            player.targetSpeed = (float) num / den;
            player.condMutex.signal();
        }
    }

    /** The audio queued in the track (ms) and when its playing started (µs, -1 before). */
    public Info getInfo(long renderId) {
        Info info = new Info();
        AudioPlayer player = (AudioPlayer) players.get(renderId);
        if (player != null) {
            if (player.sampleRate > 0) {
                // Example: 4410 pending frames at 44100 Hz give 4410000 / 44100 = 100 ms; a rate
                // of 0 or below leaves the duration at 0.
                info.bufferDuration = (int) (player.pendingFrames * 1000L / player.sampleRate);
            }
            info.playStartTime = player.playStartTime;
        }
        return info;
    }

    public void sync(SyncSnapshot snapshot, Map.Entry entry) {
    }

    public static final class Info {
        public int bufferDuration;
        public long playStartTime = -1L;
    }
}
