package media.output;

import app.plugin.FlushCallback;

import playback.AudioBuffer;
import playback.PlaybackClock;
import playback.PlayState;

import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import com.jaltatia.render.common.AudioFrameInfo;
import com.jaltatia.render.frame.JNITPAVFrameQueue;
import com.jaltatia.render.util.SemaphoreJNI;

import java.util.LinkedList;

/**
 * Reports playback progress by retiring pendingChunks as the AudioTrack signals each consumed
 * chunkSize.
 */
public final class AudioPlayer implements AudioTrack.OnPlaybackPositionUpdateListener {
    public final long renderId;
    public AudioTrack audioTrack;
    public JNITPAVFrameQueue frameQueue;
    public int sampleRate;
    public float targetGain;
    public float gain; // gain level of the volume
    public float maxVolume; // max boost of the volume
    public float volume;   // The min ~ max range of the volume
    public PlayState currentState;
    public PlayState requestedState;    // state asked for, applied by the output loop
    public final LinkedList pendingChunks;
    public volatile OutputThread writerThread;
    public final SemaphoreJNI condMutex;
    public int channelCount;            // number of channels for audio frame
    public long lastPosition;           // Last observed playback position
    public final PlaybackClock syncClock;    // Receiver for playback progress
    public int bitsPerSample;
    public FlushCallback flushCallback;
    public int chunkSize;

    public int frameOffset;
    public long startWallTime;
    public int pendingFrames;

    public AudioBuffer timeStretcher;  // Time stretcher for speed adjustment (fallback)
    public long clockRate;              // Audio clock rate
    public boolean flushRequested;
    public float playbackSpeed;         // Current playback speed
    public volatile float targetSpeed;  // Requested speed for the output loop to apply, 0 = none pending
    public final Object lock;           // Synchronization lock for thread-safe operations
    public final PlaybackClock clock;    // Clock

    public boolean speedUnsupported;    // True if AudioTrack.setPlaybackParams() rejected the speed

    public long playStartTime = -1;
    public boolean endOfStream = false;
    public long idleWaitMs = -1;

    // Frame info
    public final AudioFrameInfo frameInfo = new AudioFrameInfo();

    public boolean muted = false;

    // Buffer for short to byte conversion
    public byte[] scratchBuffer = null;

    // Handler bound to the main thread's Looper
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ========== Constructor ==========

    /**
     * Create an audio player
     * The player starts an OutputThread that drives playback from the given frame queue.
     *
     * @param renderId the render id this player plays for
     * @param frameQueue the frame queue to read frames from
     * @param syncClock the clock that receives playback progress
     * @param flushCallback the flush callback kept by this player
     */
    public AudioPlayer(long renderId, JNITPAVFrameQueue frameQueue, PlaybackClock syncClock,
                       FlushCallback flushCallback) {
        this.renderId = renderId;
        this.frameQueue = frameQueue;

        this.targetGain = 1.0f;
        this.gain = 1.0f;
        this.maxVolume = AudioTrack.getMaxVolume();     // return maximum volume gain
        this.volume = AudioTrack.getMaxVolume();
        this.currentState = PlayState.Idle;
        this.requestedState = PlayState.Idle;
        this.pendingChunks = new LinkedList();
        this.lastPosition = -1;
        this.frameOffset = 0;
        this.startWallTime = 0;
        this.pendingFrames = 0;

        // Initialize time stretching for speed adjustment
        this.timeStretcher = null;
        // Positions are in clock units at 90000 per second, so half a second of audio advances
        // lastPosition by 45000.
        this.clockRate = 90000;
        this.playbackSpeed = 1.0f;
        this.targetSpeed = 1.0f;
        this.speedUnsupported = false;
        this.lock = new Object();
        this.clock = new PlaybackClock();

        this.syncClock = syncClock;   // register the clock
        this.condMutex = new SemaphoreJNI();
        // The queue gets the mutex handle before the writer thread starts.
        this.frameQueue.setCondMutex(this.condMutex.nativeHandle);
        this.writerThread = new OutputThread(this);
        if (this.writerThread != null) this.writerThread.start();
        this.flushCallback = flushCallback;
    }

    /**
     * Set volume
     * @param vol volume level
     */
    public final void setVolume(float vol) {
        this.volume = vol;
        this.muted = false;
        if (audioTrack != null) {
            audioTrack.setVolume(this.volume * this.gain);
        }
    }

    /**
     * Set playback speed
     * Tries the AudioTrack's PlaybackParams first and falls back to the software time stretcher
     * when the track rejects the speed.
     *
     * @param speed Playback rate (e.g. 1.5x, 2.0x)
     * @param force Force update even if speed is similar
     */
    public final void setSpeed(float speed, boolean force) {
        // Check if update is needed
        if (AudioBuffer.nearlyEqual(speed, this.playbackSpeed) && !force) return;

        // Cleared on every call, so the fallback below runs only when this call's speed was
        // rejected.
        this.speedUnsupported = false;  // Reset; set to true below if the track rejects the speed

        // 1. Try Native Speed Control
        if (audioTrack != null) {
            // setPlaybackParams throws IllegalArgumentException for a speed the track cannot
            // apply; that selects the software fallback.
            PlaybackParams params = audioTrack.getPlaybackParams().setSpeed(speed);
            try {
                audioTrack.setPlaybackParams(params);
            } catch (IllegalArgumentException e) {
                this.speedUnsupported = true;
            }
        }

        // 2. Fallback: Software Time Stretcher
        // Used if the native call rejected the speed.
        if (speedUnsupported) {
            // An existing stretcher is kept and only its speed updated, unless force asks for a
            // fresh one.
            if (timeStretcher == null || force) {
                AudioBuffer stretcher = new AudioBuffer();
                // Periods in samples for 400 Hz down to 65 Hz. At 44100 Hz that is 110 to 678, so
                // maxRequired is 1356.
                stretcher.minPeriod = sampleRate / 400;
                stretcher.maxPeriod = sampleRate / 65;
                int maxRequired = stretcher.maxPeriod * 2;
                stretcher.overlap = maxRequired;
                stretcher.capacity = maxRequired;
                // Buffers hold interleaved channels. sampleRate and channelCount must already be
                // set; with either at 0 the buffers are empty.
                int bufferLength = maxRequired * channelCount;
                stretcher.samples = new short[bufferLength];
                stretcher.outputBufferSize = maxRequired;
                stretcher.tempSamples = new short[bufferLength];
                stretcher.pitchBufferSize = maxRequired;
                stretcher.pitchBuffer = new short[bufferLength];
                stretcher.downSampleBuffer = new short[maxRequired];
                stretcher.sampleRate = sampleRate;
                stretcher.channels = channelCount;
                stretcher.oldRatePosition = 0;
                stretcher.tempo = 1.0f;
                stretcher.newRatePosition = 0;
                stretcher.previousPeriod = 0;
                timeStretcher = stretcher;
            }
            timeStretcher.tempo = speed;
        }
        // Recorded even with no track, so a later speed check compares against this value.
        this.playbackSpeed = speed;
    }

    /**
     * Get the actual number of frames the hardware consumes per second
     * @return frames per second, accounting for speed scaling
     */
    public final int getSpeedAdjustedSize() {
        // When the track applies the speed itself, it consumes sampleRate * speed frames per
        // second, e.g. 48000 at 1.5 gives 72000. With the stretcher, the track runs at sampleRate.
        if (!speedUnsupported && !AudioBuffer.nearlyEqual(playbackSpeed, 1.0f)) {
            return (int) (sampleRate * playbackSpeed);
        }
        return sampleRate;
    }

    @Override
    public final void onMarkerReached(AudioTrack track) {}

    @Override
    /**
      Advances the playback position by the consumed chunk and reports it to the progress tracker.
     */
    public final void onPeriodicNotification(AudioTrack track) {

        // Nothing to retire without a track or queued segments.
        if ((audioTrack == null) || pendingChunks.isEmpty()) {
            return;
        }

        if (startWallTime == 0) {
            startWallTime = (System.currentTimeMillis() - chunkSize * 1000L / getSpeedAdjustedSize()) * 1000L;
        }

        // Each notification means one more chunkSize was played. Fully played head segments are
        // dropped, and frameOffset ends as the offset into the current head. Example: chunkSize
        // 1024 with segments of 600 and 800 leaves frameOffset 424 inside the second.
        frameOffset += chunkSize;

        QueuedSegment queuedSegment;
        while ((queuedSegment = (QueuedSegment) pendingChunks.peek()) != null) {
            frameOffset -= queuedSegment.frameCount;
            if (frameOffset < 0) {
                frameOffset += queuedSegment.frameCount;
                break;
            }
            // Removal and the pendingFrames decrement happen together under lock.
            synchronized (lock) {
                pendingChunks.poll();
                pendingFrames -= queuedSegment.frameCount;
            }
        }
        // Every queued segment was consumed, so there is no position to report.
        if (queuedSegment == null) {
            return;
        }

        // --- Update Progress ---
        lastPosition = (long) (queuedSegment.offset + ((playbackSpeed * clockRate * frameOffset) / getSpeedAdjustedSize()));
        int numberFrames = frameQueue.numberFrames();
        syncClock.position = lastPosition;
        // The end counts as reached only once input has ended and the queue is empty.
        if (syncClock.endOfInput && numberFrames == 0) {
            syncClock.endReached = true;
        }
    }
}
