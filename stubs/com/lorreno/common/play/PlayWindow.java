package com.lorreno.common.play;

import com.lorreno.opensdk.base.event.PlayBeganEvent;
import com.lorreno.opensdk.base.event.PlayFinishedEvent;
import com.lorreno.opensdk.base.event.PlayerResultEvent;
import com.lorreno.opensdk.base.event.PlayerTimeEvent;
import com.lorreno.opensdk.base.event.ResolutionChangedEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK's native player window. It decodes nothing: given the player JSON (see
 * PlayerParam) it checks the stream URL the SDK built (".../DEVICE/CHANNEL/real/STREAM" or
 * ".../DEVICE/CHANNEL/playback/RECORD?...&begin=..&end=.." or ".../playback/START-END") and reports
 * to its observers, from its own thread, what the native player reports: play began and the
 * picture size, then for records the time of each second played (seconds since the epoch, faster
 * with setPlaySpeed, held by pause, moved by seek in seconds from the record's start) and the end.
 * A stream that plays on after a resume or a seek reports play began again.
 * A URL it cannot play gives result "-1" from the RTSP layer (source 0). While a stream plays, a
 * snapshot writes a JPEG of the picture size and a local recording is a file that stopRecord closes.
 */
public class PlayWindow extends Observable {
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Pattern STREAM = Pattern.compile("/([^/]+)/(\\d+)/(real|playback)/([^?]+)(\\?.*)?$");
    /** Milliseconds from the last play call to its first picture, for PlayManager. */
    static volatile long lastLinkCost;

    private final long handle = HANDLES.incrementAndGet();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "PlayWindow-" + handle);
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> ticking;
    private String context;
    private long begin;
    private long end;
    private long playedMs;
    private float speed = 1f;
    private boolean paused;
    private boolean renderShown;
    private boolean audio;
    private boolean playing;
    private int pictureWidth;
    private int pictureHeight;
    private String recordPath;

    public long getHandle() {
        return handle;
    }

    /**
     * 0 when the URL is one it can play; the events follow from the player thread.
     */
    public int play(String json) {
        long start = System.currentTimeMillis();
        JsonObject param = JsonParser.parseString(json).getAsJsonObject();
        String url = param.has("url") ? param.get("url").getAsString() : "";
        Matcher stream = STREAM.matcher(url);
        synchronized (this) {
            stopTicking();
            context = param.has("context") ? param.get("context").getAsString() : "";
            paused = false;
            playedMs = 0;
        }
        final String playContext = context;
        if (!stream.find()) {
            clock.execute(() -> emit(new PlayerResultEvent(playContext, "-1", 0)));
            return -1;
        }
        boolean live = "real".equals(stream.group(3));
        Map<String, String> query = query(stream.group(5));
        if (!live) {
            String range = stream.group(4);
            int dash = range.indexOf('-');
            begin = query.containsKey("begin") ? seconds(query.get("begin")) : seconds(range.substring(0, Math.max(dash, 0)));
            end = query.containsKey("end") ? seconds(query.get("end")) : seconds(range.substring(dash + 1));
        }
        int width = live && !"0".equals(stream.group(4)) ? 640 : 1920;
        int height = live && !"0".equals(stream.group(4)) ? 360 : 1080;
        synchronized (this) {
            playing = true;
            pictureWidth = width;
            pictureHeight = height;
        }
        clock.execute(() -> {
            lastLinkCost = System.currentTimeMillis() - start;
            emit(new PlayBeganEvent(playContext));
            emit(new ResolutionChangedEvent(playContext, width, height));
        });
        if (!live) {
            synchronized (this) {
                ticking = clock.scheduleAtFixedRate(this::tick, 100, 100, TimeUnit.MILLISECONDS);
            }
        }
        return 0;
    }

    public void playAsync(String json) {
        play(json);
    }

    private void tick() {
        PlayerTimeEvent time = null;
        boolean finished;
        synchronized (this) {
            if (paused) {
                return;
            }
            long before = playedMs / 1000;
            playedMs += (long) (100 * speed);
            if (playedMs / 1000 != before) {
                time = new PlayerTimeEvent(context, Math.min(begin + playedMs / 1000, end));
            }
            finished = begin + playedMs / 1000 >= end;
            if (finished) {
                stopTicking();
            }
        }
        if (time != null) {
            emit(time);
        }
        if (finished) {
            emit(new PlayFinishedEvent(context));
        }
    }

    private void emit(Object event) {
        setChanged();
        notifyObservers(event);
    }

    private synchronized void stopTicking() {
        if (ticking != null) {
            ticking.cancel(false);
            ticking = null;
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public void pauseAsync() {
        pause();
    }

    public synchronized void resume() {
        paused = false;
        playingAgain();
    }

    public void resumeAsync() {
        resume();
    }

    public synchronized void seek(int seconds) {
        playedMs = Math.max(0, Math.min(seconds, end - begin)) * 1000L;
        playingAgain();
    }

    private synchronized void playingAgain() {
        if (playing && !paused) {
            String playContext = context;
            clock.execute(() -> emit(new PlayBeganEvent(playContext)));
        }
    }

    public void seekSync(int seconds) {
        seek(seconds);
    }

    public synchronized void setPlaySpeed(float speed) {
        this.speed = speed;
    }

    public void stop() {
        stopTicking();
        synchronized (this) {
            playing = false;
        }
    }

    public void stopSync() {
        stop();
    }

    public void showPlayRander() {
        renderShown = true;
    }

    public void hidePlayRander() {
        renderShown = false;
    }

    public void playAudio() {
        audio = true;
    }

    public void stopAudio() {
        audio = false;
    }

    public synchronized boolean snapShot(String path) {
        if (!playing) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean startRecord(String path, int type, long maxSize) {
        if (!playing || recordPath != null) {
            return false;
        }
        try {
            new FileOutputStream(path).close();
        } catch (IOException e) {
            return false;
        }
        recordPath = path;
        return true;
    }

    public synchronized boolean stopRecord() {
        boolean recording = recordPath != null;
        recordPath = null;
        return recording;
    }

    private static Map<String, String> query(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.substring(1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), pair.substring(eq + 1).replace("%20", " "));
                }
            }
        }
        return values;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" or "yyyy_MM_dd_HH_mm_ss" in the default zone, or epoch seconds.
     */
    private static long seconds(String time) {
        try {
            if (time.matches("\\d+")) {
                return Long.parseLong(time);
            }
            String format = time.contains("_") ? "yyyy_MM_dd_HH_mm_ss" : "yyyy-MM-dd HH:mm:ss";
            return new SimpleDateFormat(format, Locale.US).parse(time).getTime() / 1000;
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }
}
