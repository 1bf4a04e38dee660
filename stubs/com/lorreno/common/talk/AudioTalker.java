package com.lorreno.common.talk;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's native two-way audio engine. Given the talk JSON it opens the talk stream
 * named by "url" (".../DEVICE/CHANNEL/talk/TYPE" on a stream server) and reports, from its own
 * thread, ready or, for a URL it cannot open, result "-1" (type 0). While a talk is open the
 * microphone (sampling) can be switched on and off: 1 when that was done, -1 when not.
 */
public class AudioTalker {
    public interface Listener {
        void onTalkReady();

        void onTalkResult(String code, int type);
    }

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread talker = new Thread(r, "AudioTalker");
        talker.setDaemon(true);
        return talker;
    });
    private Listener listener;
    private boolean open;
    private boolean sampling;

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized int startTalk(String json) {
        JsonObject param = JsonParser.parseString(json).getAsJsonObject();
        String url = param.has("url") ? param.get("url").getAsString() : "";
        open = url.matches("\\w+://[^/]+/[^/]+/-?\\d+/talk/\\w+.*");
        sampling = false;
        Listener target = listener;
        boolean ready = open;
        thread.execute(() -> {
            if (target != null && ready) {
                target.onTalkReady();
            } else if (target != null) {
                target.onTalkResult("-1", 0);
            }
        });
        return ready ? 0 : -1;
    }

    public synchronized int startSampleAudio() {
        if (!open || sampling) {
            return -1;
        }
        sampling = true;
        return 1;
    }

    public synchronized int stopSampleAudio() {
        if (!sampling) {
            return -1;
        }
        sampling = false;
        return 1;
    }

    public synchronized void stopTalk() {
        open = false;
        sampling = false;
    }
}
