// Stand-in for Flutter's io.flutter.embedding.engine.plugins.activity.ActivityControlSurface.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityControlSurface {
    /**
     * Takes no Lifecycle, unlike Flutter's attachToActivity.
     */
    void attachToActivity(Activity activity);

    void detachFromActivity();
}
