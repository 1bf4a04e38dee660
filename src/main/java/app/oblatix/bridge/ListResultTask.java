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
        ArrayList videoList;
        switch (kind) {
            case 0:
                videoList = this.videos;
                // An empty list still gives errorCode 0, with an empty list under videos.
                Pair[] entries = new Pair[]{new Pair<>("errorCode", 0), new Pair<>("videos", videoList)};
                Map response = MapsKt.mapOf(entries);
                this.callback.success(response);
                break;

            // Kinds other than 0 pass the same list reference unwrapped, so a null list is
            // delivered as null.
            case 1:
                videoList = this.videos;
                this.callback.success(videoList);
                break;

            case 2:
                videoList = this.videos;
                this.callback.success(videoList);
                break;

            default:
                videoList = this.videos;
                this.callback.success(videoList);
        }

    }
}
