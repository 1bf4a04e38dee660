package cn.cyrilor.merchant;

import app.plugin.DispatchHandler;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * keepScreenOnPath is an instance constant, so reading it needs an instance.
 */
public final class MainActivity extends FlutterActivity {
    public static final int requestCode = 0;
    public final String keepScreenOnPath = "store/keep_screen_on";

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), keepScreenOnPath)
                .setMethodCallHandler(new DispatchHandler(0, this));
    }
}
