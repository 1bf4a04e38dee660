/*
 * Maps PlayState ordinals to case numbers 1 to 3 for Play, Skip and StopUntilFinish; all other
 * states keep 0.
 */
package app.tplink.video;

import playback.PlayState;

/** Case indices used when switching over {@link PlayState}. */
public abstract class PlaybackStateMapper {
    public static final int[] $SwitchMap$playback$PlayState = new int[PlayState.values().length];

    static {
        // A constant missing at run time raises NoSuchFieldError, which is ignored so that slot
        // stays 0.
        try {
            $SwitchMap$playback$PlayState[PlayState.Play.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$playback$PlayState[PlayState.Skip.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$playback$PlayState[PlayState.StopUntilFinish.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
