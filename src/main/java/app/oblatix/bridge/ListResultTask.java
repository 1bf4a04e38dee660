package app.oblatix.bridge;

import B2.p_2;

import e4.s_2;

import java.util.ArrayList;
import java.util.Map;

/**
 * Delivers a video list to a method result; kind 0 wraps it in a map with an error code of 0.
 */
public final class ListResultTask implements Runnable {
    public final int kind;
    public final p_2 callback;
    public final ArrayList videos;

    public ListResultTask(p_2 callback, ArrayList videos, int kind) {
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
                d4.e[] entries = new d4.e[]{new d4.e("errorCode", 0), new d4.e("videos", videoList)};
                Map response = s_2.c(entries);
                this.callback.c(response);
                break;

            // Kinds other than 0 pass the same list reference unwrapped, so a null list is
            // delivered as null.
            case 1:
                videoList = this.videos;
                this.callback.c(videoList);
                break;

            case 2:
                videoList = this.videos;
                this.callback.c(videoList);
                break;

            default:
                videoList = this.videos;
                this.callback.c(videoList);
        }

    }
}
