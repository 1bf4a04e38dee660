/*
 * Sends a list of videos as a method-channel success reply when run. Kind 0 wraps the list in a
 * two-entry map with errorCode 0, and every other kind sends the list itself.
 */
package app.oblatix.bridge;

import io.flutter.plugin.common.MethodChannel.Result;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Map;

/**
 * Delivers a video list to a method result; kind 0 wraps it in a map with an error code of 0.
 */
public final class ListResultTask implements Runnable {
    public final int kind;
    public final Result callback;
    public final ArrayList videos;

    public ListResultTask(Result callback, ArrayList videos, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.videos = videos;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // For example, a list of two videos under kind 0 arrives as {errorCode: 0, videos:
                // [v1, v2]}. The error code is fixed at 0 and never reflects a failure.
                Pair[] entries = new Pair[]{new Pair<>("errorCode", 0), new Pair<>("videos", this.videos)};
                Map response = MapsKt.mapOf(entries);
                this.callback.success(response);
                break;

            case 1:
                this.callback.success(this.videos);
                break;

            case 2:
                this.callback.success(this.videos);
                break;

            default:
                this.callback.success(this.videos);
        }

    }
}
