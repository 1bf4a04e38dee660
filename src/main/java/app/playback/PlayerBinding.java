package app.playback;

/**
 * Holds the plugin and the pending result together.
 */
public final class PlayerBinding implements p4.r_2 {
    public final TplinkFlutterPlugin plugin;
    public final B2.p_2 result;

    public PlayerBinding(TplinkFlutterPlugin plugin, B2.p_2 result) {
        this.plugin = plugin;
        this.result = result;
    }
}
