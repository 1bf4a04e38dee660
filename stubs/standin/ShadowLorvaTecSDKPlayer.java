// Stand-in for the LorvaTec SDK's native player behind com.jaltatia.smbdeveplatsdk.player.LorvaTecSDKPlayer
// (no native library here). A started stream gets a render handle; after connecting it adds its program to
// the render manager and feeds video frames (25 fps) and 8 kHz audio through two frame queues, as the native
// player does, and reports its states (loading, playing, paused, stopped, play time, volume, recording,
// talk) through the player's onPlayerCallback. Snapshots and recordings are written to the given paths and
// reported through onMediaSaveCallback. Only stream urls of the SDK stand-in ("lorvatec://") open; a playback
// span without recordings in the SDK stand-in's store has no stream, which the player reports once a second.
package standin;

import android.graphics.Bitmap;

import com.jaltatia.render.TPRenderManager;
import com.jaltatia.render.frame.TPAVFrame;
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext;
import com.jaltatia.smbdeveplatsdk.bean.PlayerAllStatus;
import com.jaltatia.smbdeveplatsdk.bean.PlayerTalkStatus;
import com.jaltatia.smbdeveplatsdk.player.LorvaTecSDKPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import renderer.RenderManagerHolder;

@Implements(value = LorvaTecSDKPlayer.class, isInAndroidSdk = false)
public class ShadowLorvaTecSDKPlayer {
    // changeModule bits of onPlayerCallback
    private static final int STATUS = 2;
    private static final int RECORD = 8;
    private static final int PLAY_TIME = 32;
    private static final int VOLUME = 128;
    private static final int TALK_SPEAK = 256;
    // render modes (playback.PlayState values)
    private static final int PLAY = 1;
    private static final int PAUSE = 2;
    private static final int STOP = 4;
    private static final int WAIT = 1;
    private static final int FRAME_MS = 40;
    private static final int QUEUE_LIMIT = 25;

    private static final AtomicLong nextHandle = new AtomicLong(100L);
    /** Streams by render handle. */
    public static final Map<Long, Stream> streams = new ConcurrentHashMap<>();

    @RealObject
    private LorvaTecSDKPlayer player;
    private long nativeHandle;
    private Stream stream;
    private int playVolume;
    private int talkStatus;
    private int talkVolume;

    /** One preview or playback stream of a player, with the thread that feeds its frames. */
    public final class Stream implements Runnable {
        public final long renderId = nextHandle.getAndIncrement();
        public final long videoQueue = ShadowJNITPAVFrameQueue.create();
        public final long audioQueue = ShadowJNITPAVFrameQueue.create();
        public final int quality;
        public final long startTime;
        public final long endTime;
        public final boolean hasStream;
        public volatile int channelStatus = 1;
        public volatile int finishReason;
        public volatile boolean paused;
        public volatile boolean stopped;
        public volatile long playTime;
        public volatile float speed = 1.0f;
        public volatile int[] eventTypes;
        public volatile boolean recording;
        public volatile long recordStart;
        public volatile int recordedFrames;
        public volatile String recordPath;
        private long pts;

        Stream(int quality, long startTime, long endTime, float speed, int[] eventTypes, boolean hasStream) {
            this.quality = quality;
            this.startTime = startTime;
            this.endTime = endTime;
            this.playTime = startTime;
            this.speed = speed;
            this.eventTypes = eventTypes;
            this.hasStream = hasStream;
        }

        @Override
        public void run() {
            TPRenderManager manager = RenderManagerHolder.getManager();
            sleep(100L);
            if (stopped) {
                return;
            }
            call(manager, "addProgram", renderId, videoQueue, audioQueue);
            call(manager, "setRenderMode", renderId, PLAY);
            if (!hasStream) {
                channelStatus = 4;
                callback(STATUS, false, renderId);
            }
            long lastReport = System.currentTimeMillis();
            boolean announced = false;
            while (!stopped) {
                if (hasStream && !paused && ShadowJNITPAVFrameQueue.size(videoQueue) < QUEUE_LIMIT) {
                    ShadowJNITPAVFrameQueue.push(videoQueue, videoFrame());
                    ShadowJNITPAVFrameQueue.push(audioQueue, audioFrame());
                    ShadowJNITPAVFrameQueue.push(audioQueue, audioFrame());
                    pts += 90 * FRAME_MS;
                    playTime += (long) (FRAME_MS * speed);
                    if (recording) {
                        recordedFrames++;
                    }
                    if (!announced) {
                        announced = true;
                        channelStatus = 2;
                        callback(STATUS, false, renderId);
                    }
                }
                if (System.currentTimeMillis() - lastReport >= 1000L) {
                    lastReport = System.currentTimeMillis();
                    callback(hasStream ? PLAY_TIME | (recording ? RECORD : 0) : STATUS, false, renderId);
                }
                sleep(FRAME_MS);
            }
        }

        private TPAVFrame videoFrame() {
            TPAVFrame frame = new TPAVFrame();
            frame.format = 0;
            frame.width = quality == 0 ? 640 : 1280;
            frame.height = quality == 0 ? 360 : 720;
            frame.pts = pts;
            frame.ptsTimeScale = 90000;
            frame.utc = System.currentTimeMillis();
            return frame;
        }

        /** 20 ms of a 440 Hz tone, 16-bit mono. */
        private TPAVFrame audioFrame() {
            TPAVFrame frame = new TPAVFrame();
            frame.samplingFrequency = 8000;
            frame.numberOfBits = 16;
            frame.numberOfChannels = 1;
            frame.numberSamples = 160;
            frame.linesize = 320;
            frame.pts = pts;
            frame.ptsTimeScale = 90000;
            ByteBuffer pcm = ByteBuffer.allocate(320).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < 160; i++) {
                pcm.putShort((short) (3000 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
            }
            pcm.flip();
            frame.audioStream = pcm;
            return frame;
        }

        /** Asks the renderer to stop; the stop finishes when it reports the render finished. */
        void stop() {
            if (stopped) {
                return;
            }
            stopped = true;
            Object result = call(RenderManagerHolder.getManager(), "setRenderMode", renderId, STOP);
            if (result == null || (Integer) result != WAIT) {
                finished();
            }
        }

        void finished() {
            call(RenderManagerHolder.getManager(), "removeProgram", renderId);
            streams.remove(renderId);
            ShadowJNITPAVFrameQueue.remove(videoQueue);
            ShadowJNITPAVFrameQueue.remove(audioQueue);
            channelStatus = 6;
            callback(STATUS, false, renderId);
        }
    }

    static void renderFinished(long renderId) {
        Stream stream = streams.get(renderId);
        if (stream != null && stream.stopped) {
            stream.finished();
        }
    }

    private static Object call(TPRenderManager manager, String method, Object... args) {
        ClassParameter<?>[] parameters = new ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            parameters[i] = arg instanceof Long ? ClassParameter.from(long.class, arg)
                    : arg instanceof Integer ? ClassParameter.from(int.class, arg)
                    : arg instanceof Float ? ClassParameter.from(float.class, arg)
                    : ClassParameter.from(boolean.class, arg);
        }
        return ReflectionHelpers.callInstanceMethod(manager, method, parameters);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void callback(int changeModule, boolean isTalk, long renderHandle) {
        ReflectionHelpers.callInstanceMethod(player, "onPlayerCallback", ClassParameter.from(int.class, changeModule),
                ClassParameter.from(boolean.class, isTalk), ClassParameter.from(long.class, renderHandle));
    }

    private void mediaSaved(int type, int errorCode, String path) {
        ReflectionHelpers.callInstanceMethod(player, "onMediaSaveCallback", ClassParameter.from(long.class, nativeHandle),
                ClassParameter.from(int.class, type), ClassParameter.from(int.class, errorCode), ClassParameter.from(String.class, path));
    }

    private long open(String url, Stream next) {
        if (nativeHandle == 0L || url == null || !url.startsWith("lorvatec://")) {
            return 0L;
        }
        if (stream != null) {
            stream.stop();
        }
        stream = next;
        streams.put(next.renderId, next);
        Thread thread = new Thread(next, "LorvaTecStandInStream-" + next.renderId);
        thread.setDaemon(true);
        thread.start();
        return next.renderId;
    }

    private Stream current(long playHandle) {
        Stream current = stream;
        return current != null && (playHandle == 0L || current.renderId == playHandle) ? current : null;
    }

    @Implementation
    protected long initNative(String qrCode, String mac, int channelId) {
        nativeHandle = nextHandle.getAndIncrement();
        return nativeHandle;
    }

    @Implementation
    protected void deInitNative(long handle) {
        if (stream != null) {
            stream.stop();
        }
        nativeHandle = 0L;
    }

    @Implementation
    protected long startPreview(long handle, String streamUrl, String streamVersion, String relayVersion, int streamType) {
        return open(streamUrl, new Stream(streamType, 0L, 0L, 1.0f, null, true));
    }

    @Implementation
    protected long startPlayback(long handle, String channelId, String streamUrl, String streamVersion, String relayVersion,
                                 long startTime, long endTime, int[] eventTypes, int speed, int speedStep) {
        if (startTime <= 0L || endTime <= startTime) {
            return 0L;
        }
        boolean recorded = streamUrl != null && LorvaTecSDKContext.a.hasRecordings(streamUrl, startTime, endTime);
        return open(streamUrl, new Stream(1, startTime, endTime, speedStep > 0 ? (float) speed / speedStep : 1.0f, eventTypes,
                recorded));
    }

    @Implementation
    protected void stop(long handle, long playHandle) {
        Stream current = current(playHandle);
        if (current != null) {
            current.stop();
        }
    }

    @Implementation
    protected void pause(long handle, long playHandle) {
        setPaused(playHandle, true);
    }

    @Implementation
    protected void resume(long handle, long playHandle) {
        setPaused(playHandle, false);
    }

    private void setPaused(long playHandle, boolean paused) {
        Stream current = current(playHandle);
        if (current != null && !current.stopped) {
            current.paused = paused;
            current.channelStatus = paused ? 3 : current.hasStream ? 2 : 4;
            call(RenderManagerHolder.getManager(), "setRenderMode", current.renderId, paused ? PAUSE : PLAY);
            callback(STATUS, false, current.renderId);
        }
    }

    /** A seek drops what is queued: the renderer is flushed and the play time jumps. */
    @Implementation
    protected void seekTime(long handle, long seekTime) {
        Stream current = stream;
        if (current != null && !current.stopped) {
            current.playTime = seekTime;
            call(RenderManagerHolder.getManager(), "flush", current.renderId);
            callback(PLAY_TIME, false, current.renderId);
        }
    }

    @Implementation
    protected void setSpeed(long handle, int speed, int speedStep) {
        Stream current = stream;
        if (current != null && speedStep > 0) {
            current.speed = (float) speed / speedStep;
            call(RenderManagerHolder.getManager(), "setSpeed", current.renderId, current.speed);
        }
    }

    @Implementation
    protected void updatePlaybackEventTypeNative(long handle, int[] eventTypes, boolean force) {
        Stream current = stream;
        if (current != null) {
            current.eventTypes = eventTypes;
        }
    }

    @Implementation
    protected PlayerAllStatus getPlayerStatusNative(long handle, long renderHandle, boolean detail) {
        Stream current = renderHandle == 0L ? stream : streams.get(renderHandle);
        if (current == null && stream != null && stream.renderId == renderHandle) {
            current = stream;
        }
        PlayerAllStatus status = new PlayerAllStatus();
        status.setPlayVolume(playVolume);
        if (current != null) {
            status.setChannelStatus(current.channelStatus);
            status.setChannelFinishReason(current.finishReason);
            status.setQuality(current.quality);
            status.setPlayTime(current.playTime);
            status.setLoadingProgress(current.channelStatus == 1 ? 50f : 100f);
            status.setRecording(current.recording);
            status.setRecordDuration(current.recording ? System.currentTimeMillis() - current.recordStart : 0L);
        }
        return status;
    }

    @Implementation
    protected PlayerTalkStatus getTalkStatusNative(long handle, boolean isMicrophone) {
        PlayerTalkStatus status = new PlayerTalkStatus();
        status.setStatus(talkStatus);
        status.setTalkVolume(talkVolume);
        return status;
    }

    @Implementation
    protected void startTalk(long handle, String streamUrl, long playHandle, int talkMode, java.util.ArrayList<Integer> channels,
                             java.util.ArrayList<Integer> modules, boolean bool, boolean needHandfree) {
        talkStatus = streamUrl != null && streamUrl.startsWith("lorvatec://") ? 1 : 5;
        callback(STATUS, true, playHandle);
        if (talkStatus == 1) {
            talkStatus = 2;
            callback(STATUS, true, playHandle);
        }
    }

    @Implementation
    protected void stopTalk(long handle, long playHandle, boolean lock) {
        if (talkStatus == 1 || talkStatus == 2) {
            talkStatus = 6;
            talkVolume = 0;
            callback(STATUS, true, playHandle);
        }
    }

    @Implementation
    protected void startSpeak(long handle, long playHandle, boolean needDoubleChannel) {
        if (talkStatus == 2) {
            talkVolume = 10;
            callback(TALK_SPEAK, true, playHandle);
        }
    }

    @Implementation
    protected void stopSpeak(long handle, long playHandle, boolean needDoubleChannel) {
        if (talkStatus == 2) {
            talkVolume = 0;
            callback(TALK_SPEAK, true, playHandle);
        }
    }

    @Implementation
    protected void setVolume(long handle, long playHandle, float volume) {
        playVolume = Math.round(volume * 10);
        Stream current = current(playHandle);
        if (current != null) {
            call(RenderManagerHolder.getManager(), "setVolume", current.renderId, volume, true);
        }
        callback(VOLUME, false, playHandle);
    }

    @Implementation
    protected void startRecord(long handle, long playHandle, String path) {
        Stream current = current(playHandle);
        if (current != null && !current.stopped && path != null) {
            current.recordPath = path.startsWith("file://") ? path.substring("file://".length()) : path;
            current.recordStart = System.currentTimeMillis();
            current.recordedFrames = 0;
            current.recording = true;
            callback(RECORD, false, playHandle);
        }
    }

    /** Writes the recorded frames' times to the file and reports it saved. */
    @Implementation
    protected void stopRecord(long handle, long playHandle) {
        Stream current = current(playHandle);
        if (current == null || !current.recording) {
            return;
        }
        current.recording = false;
        callback(RECORD, false, playHandle);
        int errorCode = 0;
        // The file holds only the frame count, the frame interval and one start time per frame
        // counted while recording, not audio or video, unlike a recording made by the native
        // player.
        try (FileOutputStream out = new FileOutputStream(current.recordPath)) {
            ByteBuffer data = ByteBuffer.allocate(8 + 8 * current.recordedFrames);
            data.putInt(current.recordedFrames).putInt(FRAME_MS);
            for (int i = 0; i < current.recordedFrames; i++) {
                data.putLong(current.recordStart + (long) i * FRAME_MS);
            }
            out.write(data.array());
        } catch (IOException e) {
            errorCode = -1;
        }
        mediaSaved(0, errorCode, current.recordPath);
    }

    /** Writes the current picture as a JPEG and reports it saved; false without a playing stream. */
    @Implementation
    protected boolean snapshot(long handle, long playHandle, String path) {
        Stream current = current(playHandle);
        if (current == null || current.channelStatus != 2 || path == null) {
            return false;
        }
        // The snapshot is an empty bitmap of the stream's size, not the picture on screen, unlike
        // the native player's snapshot of the current frame.
        Bitmap picture = Bitmap.createBitmap(current.quality == 0 ? 640 : 1280, current.quality == 0 ? 360 : 720,
                Bitmap.Config.ARGB_8888);
        new Thread(() -> {
            int errorCode = 0;
            try (FileOutputStream out = new FileOutputStream(new File(path))) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                errorCode = -1;
            }
            mediaSaved(1, errorCode, path);
        }).start();
        return true;
    }
}
