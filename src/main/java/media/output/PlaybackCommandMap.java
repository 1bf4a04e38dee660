/*
 * Builds an int table indexed by PlayState ordinal when the class loads. It maps Play, Pause,
 * Skip, Stop and StopUntilFinish to 1 through 5, and any other constant keeps 0.
 */
package media.output;

import playback.PlayState;

// Maps PlayState constants to the case numbers used when switching over them.
public abstract class PlaybackCommandMap {
    /**
     * Sized from PlayState.values() so that every ordinal has a slot.
     */
    public static final int[] $SwitchMap$audio$PlayState = new int[PlayState.values().length];

    static {
        // Each try swallows NoSuchFieldError, so a constant missing at run time leaves its slot at
        // 0 and class loading still succeeds.
        try {
            $SwitchMap$audio$PlayState[PlayState.Play.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$audio$PlayState[PlayState.Pause.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$audio$PlayState[PlayState.Skip.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$audio$PlayState[PlayState.Stop.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$audio$PlayState[PlayState.StopUntilFinish.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
