/*
 * Sets up the Flutter engine for this activity by registering three plugin instances, then binding
 * a method channel named by keepScreenOnPath to a DispatchHandler built with 0 and this activity.
 */
package cn.cyrilor.merchant;

import app.oblatix.bridge.OblatixFlutterPlugin;
import app.playback.TplinkFlutterPlugin;
import app.plugin.DispatchHandler;
import imou.player.ImouFlutterPlugin;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public final class MainActivity extends FlutterActivity {
    public static final int requestCode = 0;
    public final String keepScreenOnPath = "store/keep_screen_on";

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The base setup runs before the extra plugins and the channel are added.
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new TplinkFlutterPlugin());
        flutterEngine.getPlugins().add(new OblatixFlutterPlugin());
        flutterEngine.getPlugins().add(new ImouFlutterPlugin());
        // The channel object is not kept; its handler stays registered with the engine's messenger
        // under that name, and a later handler set on the same name would replace it.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), keepScreenOnPath)
                .setMethodCallHandler(new DispatchHandler(0, this));
    }
}
