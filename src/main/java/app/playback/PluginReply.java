/*
 * Immutable pair: both fields are final and set once, so one argument can carry the plugin and the
 * channel result to answer.
 */
package app.playback;

import io.flutter.plugin.common.MethodChannel;

/**
 * Holds the plugin and the pending result together.
 */
public final class PluginReply {
    public final TplinkFlutterPlugin plugin;
    public final MethodChannel.Result result;

    public PluginReply(TplinkFlutterPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }
}
