package app.playback;

import io.flutter.plugin.common.MethodChannel;

/**
 * Holds the plugin and the pending result together.
 */
public final class PlayerBinding {
    public final TplinkFlutterPlugin plugin;
    public final MethodChannel.Result result;

    public PlayerBinding(TplinkFlutterPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }
}
