// Stand-in for Flutter's io.flutter.plugin.platform.PlatformViewsController: what Dart's AndroidView asks of
// the engine, creating a view through the factory of its type, showing it, and disposing it on removal.
package io.flutter.plugin.platform;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformViewsController {
    private final PlatformViewRegistryImpl registry = new PlatformViewRegistryImpl();
    private final Map<Integer, PlatformView> platformViews = new LinkedHashMap<>();
    private ViewGroup flutterView;

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(ViewGroup flutterView) {
        this.flutterView = flutterView;
    }

    /** Creates the view with its creation arguments and lays it out full size; fails on an unknown type. */
    public PlatformView createView(String viewType, int viewId, Object creationParams) {
        PlatformViewFactory factory = registry.getFactory(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        // Creation arguments arrive as given, not decoded by the factory's codec as in Flutter.
        PlatformView platformView = factory.create(flutterView.getContext(), viewId, creationParams);
        platformViews.put(viewId, platformView);
        // Fills the parent, unlike Flutter, which sizes the view as Dart's AndroidView requests.
        flutterView.addView(platformView.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return platformView;
    }

    public void disposeView(int viewId) {
        PlatformView platformView = platformViews.remove(viewId);
        if (platformView != null) {
            flutterView.removeView(platformView.getView());
            platformView.dispose();
        }
    }

    public void disposeAll() {
        for (Integer viewId : platformViews.keySet().toArray(new Integer[0])) {
            disposeView(viewId);
        }
    }
}
