/*
 * computeDelay turns a pts into a wait. It uses the anchor of this clock or, in sync mode 3, the
 * anchor of syncClock, while the speed and time base always come from this clock. isAbnormal tests
 * summed fps against the rate rule. reset clears the per-playback sync marks and clearStats clears
 * the fps windows; neither touches the other's fields.
 */
package playback;

import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Per-render A/V clock. The video loop anchors it at each shown frame (anchorPts at anchorTimeMs);
 * later frames fall due through the anchor, the frame time base and playSpeed, or through the
 * clock of another render in sync mode 3. The audio loop follows the same anchor, and the video
 * loop keeps the fps statistics here.
 */
public final class PlaybackClock {
    /** A frame more than this past its due time is late. */
    private static final long LATE_MS = 100L;

    public long handle;
    public NativeReporter callback;

    public boolean abnormal;
    public long abnormalStartTime;
    /**
     * -1 is the unset value for these pts fields and for seekTarget.
     */
    public long startPts = -1L;
    public long endPts = -1L;
    public int playRateNumerator = 1;
    public int playRateDenominator = 1;
    public long pendingAudioPts = -1L;
    public long pendingVideoPts = -1L;
    public float playSpeed = 1.0f;
    public int syncMode;
    public PlaybackClock syncClock;
    public boolean audioStreamFinished;
    public boolean videoStreamFinished;

    // audio side
    public long position;
    public boolean endOfInput;
    public boolean endReached;
    public long endPosition;
    public boolean waitingForEnd;
    public long seekTarget = -1L;
    public long timeScale;
    public int clockType = 1;
    public long anchorPts = -1L;
    public long anchorTimeMs;
    /**
     * Pts units per second: computeDelay divides a pts difference by this value to get seconds.
     */
    public long baseScale = 90000L;
    public boolean finished;
    public boolean finishOnLastFrame;

    // statistics
    public PlayRateRule rateRule;
    public boolean statsEnabled;
    public int statCount;
    public long statTotal;
    public int statMax;
    public long statsStartTime = -1L;
    public long lastFpsTime = -1L;
    public long lastRateReport = -1L;
    public long frameCount;
    /**
     * ConcurrentLinkedDeque lets more than one thread add and remove entries without an outside
     * lock.
     */
    public final ConcurrentLinkedDeque<Integer> fpsHistory = new ConcurrentLinkedDeque<>();
    public int currentFps;
    public int targetFps;
    public long lowFpsDuration;
    public boolean stuckReported;
    public final ConcurrentLinkedDeque<Long> frameTimes = new ConcurrentLinkedDeque<>();
    public long firstFrameTime;

    public PlaybackClock() {
    }

    public PlaybackClock(long handle) {
        this.handle = handle;
    }

    /** Milliseconds until a frame of this pts is due, 0 when due now, -1 when already late. */
    public long computeDelay(long pts) {
        PlaybackClock master = syncMode == 3 && syncClock != null ? syncClock : this;
        // Before any anchor exists, or with no usable time base, every frame is due at once.
        if (master.anchorPts < 0L || baseScale <= 0L) {
            return 0L;
        }
        float speed = playSpeed > 0.0f ? playSpeed : 1.0f;
        // Pts 99000 against anchor 90000 at 90000 per second falls 100 ms after the anchor time,
        // or 50 ms at speed 2. The pts difference is divided as integers before the speed is
        // applied.
        long due = master.anchorTimeMs + (long) ((pts - master.anchorPts) * 1000L / baseScale / speed);
        long delay = due - System.currentTimeMillis();
        // A frame up to 100 ms overdue still gets 0 and is shown; beyond that, -1 marks it late.
        return delay < -LATE_MS ? -1L : Math.max(delay, 0L);
    }

    /** True when the fps summed over n windows stays under the low-fps share of the target rate. */
    public boolean isAbnormal(int sum, int n) {
        // With 5 windows, a target of 25 fps, speed 1 and 60 percent, the bound is 75, so a sum of
        // 70 is abnormal; a higher speed raises the bound.
        return rateRule != null && targetFps > 0 && sum < n * targetFps * playSpeed * rateRule.lowFpsPercent / 100.0f;
    }

    /** Drops the sync state: anchor, seek, end-of-stream and abnormal marks. */
    public void reset() {
        // Speed, sync mode, positions and statistics survive a reset.
        anchorPts = -1L;
        anchorTimeMs = 0L;
        seekTarget = -1L;
        pendingAudioPts = -1L;
        pendingVideoPts = -1L;
        finished = false;
        endReached = false;
        waitingForEnd = false;
        abnormal = false;
        audioStreamFinished = false;
        videoStreamFinished = false;
    }

    public void clearStats() {
        // Counters, frame count, target fps and report times survive; only the windows, the
        // current fps and the low-fps marks are cleared.
        fpsHistory.clear();
        frameTimes.clear();
        currentFps = 0;
        lowFpsDuration = 0L;
        stuckReported = false;
    }

    /** The video is gone: audio no longer corrects against its anchor. */
    public void stop() {
        // reset clears this mark again.
        finished = true;
    }
}
