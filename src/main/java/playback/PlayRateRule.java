/*
 * A plain mutable holder; every field starts at 0, not at the open value -1.
 */
package playback;

/**
 * When and how play-rate statistics are reported: within startAfterSec..stopAfterSec of the start
 * (-1 leaves that side open), every reportIntervalMs; below lowFpsPercent of the target rate the
 * fps counts as low.
 */
public final class PlayRateRule {
    public int startAfterSec;
    public int stopAfterSec;
    public int reportIntervalMs;
    public int lowFpsPercent;
}
