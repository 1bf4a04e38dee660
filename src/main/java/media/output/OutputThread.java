/*
 * Runs one of two background output loops, chosen by the constructor. The audio loop moves decoded
 * frames from an AudioPlayer's native frame queue into an AudioTrack. The video loop paces frames
 * from each FrameRenderer held by a SessionManager onto that renderer's display view. Other
 * threads set request fields on the owner, such as requested state, flush flags, volume, gain and
 * speed; each pass applies them, handles at most one frame per queue, reports progress to native
 * code, then blocks on the owner's condition or semaphore when there is nothing to do. The audio
 * loop ends when its player reaches Stop or the thread is interrupted, then releases the track;
 * the video loop runs until interrupted and removes sessions as they finish.
 */
package media.output;

import app.plugin.FlushCallback;

import playback.AudioBuffer;
import playback.PlayRateRule;
import playback.PlayState;
import playback.NativeReporter;
import playback.PlaybackClock;

import app.tplink.video.DisplayView;
import app.tplink.video.FrameRenderer;
import app.tplink.video.RenderCommand;
import app.tplink.video.RenderThread;
import app.tplink.video.SessionManager;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.jaltatia.render.TPRenderManager;
import com.jaltatia.render.common.AudioFrameInfo;
import com.jaltatia.render.frame.JNITPAVFrameQueue;
import com.jaltatia.render.frame.TPAVFrame;
import com.jaltatia.render.util.SemaphoreJNI;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Only the two constructors set mode and owner, so an instance never switches loops. Each loop
 * casts owner to the type its constructor stored: an AudioPlayer for mode 0 and a SessionManager
 * for mode 1.
 */
public final class OutputThread extends Thread {
    // 0 runs the audio output loop, 1 the video output loop
    public final int mode;
    /**
     * Holds an AudioPlayer when mode is 0 and a SessionManager when mode is 1; run() and
     * runAudioLoop cast it on that basis.
     */
    public final Object owner;

    /**
     * Builds the audio variant: mode 0 makes run() enter runAudioLoop for the given player.
     */
    public OutputThread(AudioPlayer audioPlayer) {
        super("AudioOutInternalThread");
        this.mode = 0;
        this.owner = audioPlayer;
    }

    /**
     * Each pass applies any pending request (state, volume, gain, flush, speed), then, while
     * playing, skipping or draining, handles the head frame or writes synthetic silence, and
     * finally waits unless more work is already pending. The loop leaves when currentState becomes
     * Stop or the thread is interrupted; the code after it releases any track still held.
     */
    private final void runAudioLoop() {
        while (!Thread.currentThread().isInterrupted()) {
            // owner is re-read and cast on each pass, and every player field is read fresh, so
            // requests written by other threads take effect on the next pass.
            AudioPlayer audioPlayer = (AudioPlayer) this.owner;
            // The switch acts on requestedState, and requestedState is then copied into
            // currentState. A change is therefore handled once per difference.
            if (audioPlayer.currentState != audioPlayer.requestedState) {
                switch (audioPlayer.requestedState) {
                    case Play: {
                        // Resuming reapplies the stored volume, because a Skip before this may
                        // have set the track volume to zero.
                        AudioTrack audioTrack = audioPlayer.audioTrack;
                        if (audioTrack != null) {
                            audioTrack.play();
                            audioPlayer.setVolume(audioPlayer.volume);
                        }
                        break;
                    }
                    // Pause keeps the track and the queue as they are; the playback block further
                    // down only runs in Play, Skip and StopUntilFinish, so no frames are consumed
                    // while paused.
                    case Pause: {
                        AudioTrack audioTrack = audioPlayer.audioTrack;
                        if (audioTrack != null) {
                            audioTrack.pause();
                        }
                        break;
                    }
                    // In Skip the playback block still consumes and writes frames, so position
                    // keeps moving while the output is silent.
                    case Skip: {
                        AudioTrack audioTrack = audioPlayer.audioTrack;
                        if (audioTrack != null) {
                            // muted makes a track built while skipping start at minimum
                            // volume.
                            audioPlayer.muted = true;
                            audioTrack.setVolume(0.0f);
                        }
                        break;
                    }
                    // Both stop kinds share this branch. A plain Stop tears the track down at
                    // once, while StopUntilFinish waits for the queue to empty before stopping it.
                    case Stop:
                    case StopUntilFinish: {
                        AudioTrack audioTrack = audioPlayer.audioTrack;
                        if (audioTrack != null) {
                            if (audioPlayer.requestedState != PlayState.StopUntilFinish) {
                                // Pause and flush drop any audio still buffered in the track
                                // before release, and the sync clock is reset so nothing keeps
                                // timing against the discarded track.
                                audioTrack.pause();
                                audioPlayer.audioTrack.flush();
                                audioPlayer.audioTrack.release();
                                audioPlayer.syncClock.reset();
                                audioPlayer.audioTrack = null;
                                break;
                            }
                            // Frames remain, so requestedState stays StopUntilFinish and the drain
                            // finishes later, in the block that stops the track when the queue is
                            // empty.
                            if (audioPlayer.frameQueue.numberFrames() != 0) {
                                break;
                            }
                            // AudioTrack.stop in streaming mode lets already written data finish
                            // playing. The position listener is detached before the reference is
                            // cleared.
                            AudioTrack finishingTrack = audioPlayer.audioTrack;
                            if (finishingTrack != null) {
                                finishingTrack.stop();
                                audioPlayer.audioTrack.setPlaybackPositionUpdateListener(null);
                                audioPlayer.audioTrack = null;
                            }
                            // The last reported position becomes the clock's end position, and
                            // endReached is raised only if the clock was waiting for the end.
                            PlaybackClock playbackClock = audioPlayer.syncClock;
                            playbackClock.endPosition = audioPlayer.lastPosition;
                            if (playbackClock.waitingForEnd) {
                                playbackClock.endReached = true;
                            }
                        } else if (audioPlayer.requestedState != PlayState.StopUntilFinish || audioPlayer.frameQueue.numberFrames() != 0) {
                            break;
                        }
                        // Rewriting the request to Stop makes the copy below store Stop in
                        // currentState, and the check after the playback block then ends the loop.
                        audioPlayer.requestedState = PlayState.Stop;
                        break;
                    }
                    default:
                        break;
                }
                // When StopUntilFinish is held back by queued frames, currentState becomes
                // StopUntilFinish, which lets the playback block drain the queue.
                audioPlayer.currentState = audioPlayer.requestedState;
            }
            // Volume follows maxVolume, with nearlyEqual as a tolerant float compare. The change
            // is held back during Skip so the mute set above stays in force.
            if (!AudioBuffer.nearlyEqual(audioPlayer.volume, audioPlayer.maxVolume) && audioPlayer.currentState != PlayState.Skip) {
                audioPlayer.setVolume(audioPlayer.maxVolume);
                audioPlayer.volume = audioPlayer.maxVolume;
            }
            // setVolume is called again after gain is updated, so whatever it derives from the
            // gain is refreshed on the track; like volume, this waits while skipping.
            if (!AudioBuffer.nearlyEqual(audioPlayer.gain, audioPlayer.targetGain) && audioPlayer.currentState != PlayState.Skip) {
                audioPlayer.gain = audioPlayer.targetGain;
                audioPlayer.setVolume(audioPlayer.volume);
            }
            // flushRequested asks for a flush. The queue, the track buffer and all pending-segment
            // bookkeeping are cleared before native code is told the flush completed.
            if (audioPlayer.flushRequested) {
                // The frame queue is reset before the track is flushed, so no stale frame can be
                // written between the two. The notification period is restored to chunkSize frames
                // on the flushed track.
                audioPlayer.frameQueue.reset();
                AudioTrack audioTrack = audioPlayer.audioTrack;
                if (audioTrack != null) {
                    audioTrack.flush();
                    audioPlayer.audioTrack.setPositionNotificationPeriod(audioPlayer.chunkSize);
                }
                audioPlayer.pendingChunks.clear();
                // lastPosition -1 means no position is known yet. Setting mSamplingFrequency to -1
                // makes the silence branch below skip until a real frame refills frameInfo.
                // Clearing bSilence stops the pts check from dropping the first frame after the
                // flush.
                audioPlayer.lastPosition = -1L;
                audioPlayer.frameOffset = 0;
                audioPlayer.pendingFrames = 0;
                AudioFrameInfo frameInfo = audioPlayer.frameInfo;
                frameInfo.bSilence = false;
                frameInfo.mSamplingFrequency = -1;
                audioPlayer.flushRequested = false;
                FlushCallback flushCallback = audioPlayer.flushCallback;
                if (flushCallback != null) {
                    // completeFlush is sent only when a flush callback is attached, keyed by this
                    // player's renderId.
                    long handle = audioPlayer.renderId;
                    ((TPRenderManager) flushCallback.renderManager).completeFlush(handle);
                }
            }
            // A targetSpeed of 0 means no speed request is pending. A request is applied only once
            // a track exists, so without a track it stays pending until one is built; after being
            // applied it is cleared back to 0.
            if (audioPlayer.audioTrack != null && !AudioBuffer.nearlyEqual(audioPlayer.targetSpeed, 0.0f)) {
                audioPlayer.setSpeed(audioPlayer.targetSpeed, false);
                audioPlayer.targetSpeed = 0.0f;
            }
            // The label lets the silence-dropping check jump past the rest of frame handling,
            // including the advance at the end.
            PlayState playState = audioPlayer.currentState;
            playing:
            if (playState == PlayState.Play || playState == PlayState.Skip || playState == PlayState.StopUntilFinish) {
                // firstFrame peeks at the head without removing it; the frame is removed by
                // advance only after it has been handled.
                TPAVFrame frame = audioPlayer.frameQueue.firstFrame();
                if (frame != null) {
                    PlaybackClock playbackClock = audioPlayer.syncClock;
                    long pts = frame.pts;
                    long seekTarget = playbackClock.seekTarget;
                    // A head frame within one timeScale of the seek target resets the clock. For
                    // example, with seekTarget 90000 and timeScale 90000, pts from 90000 to 180000
                    // trigger the reset.
                    if (seekTarget != -1L && pts >= seekTarget && pts <= seekTarget + playbackClock.timeScale) {
                        playbackClock.reset();
                    }
                    // Drift, in milliseconds, is measured only for clock types 4 and 5 once an
                    // anchor exists and the clock has not finished. Type 1 and the other
                    // unanchored or finished cases give 0. Any other type gives -1, which is
                    // nonzero and so still goes through the rate nudge below.
                    int clockType = playbackClock.clockType;
                    long drift;
                    if (clockType != 1) {
                        if (clockType != 4 && clockType != 5) {
                            drift = -1L;
                        } else if (playbackClock.anchorPts >= 0L) {
                            // The anchor pts is rescaled from baseScale to timeScale, and the
                            // elapsed time plus 10 ms is added. Example: anchorPts 1000, baseScale
                            // 1000, timeScale 48000 gives 48000 ticks; 90 ms elapsed adds 100*48 =
                            // 4800, so expectedPts is 52800, and a frame at pts 53280 gives a
                            // drift of 480*1000/48000 = 10 ms ahead.
                            long elapsedMs = System.currentTimeMillis() - playbackClock.anchorTimeMs;
                            long anchorPts = playbackClock.anchorPts;
                            long timeScale = playbackClock.timeScale;
                            long anchorTicks = anchorPts * timeScale / playbackClock.baseScale;
                            long expectedPts = (elapsedMs + 10L) * timeScale / 1000L + anchorTicks;
                            if (!playbackClock.finished) {
                                drift = (pts - expectedPts) * 1000L / timeScale;
                            } else {
                                drift = 0L;
                            }
                        } else {
                            drift = 0L;
                        }
                    } else {
                        drift = 0L;
                    }
                    if (drift != 0L) {
                        // nudge the playback rate to correct the drift against the clock
                        long buffered = audioPlayer.clock.timeScale;
                        float speed = audioPlayer.playbackSpeed;
                        float adjustedSpeed;
                        if (!(speed <= 0.0f)) {
                            long offset = (long) (drift / speed);
                            if (buffered > 0L) {
                                offset -= buffered;
                            }
                            if (Math.abs(offset) < 10000L) {
                                // offset / 200 is integer division, so the rate moves in 0.2 steps
                                // for each full 200 ms. Example: an offset of 450 gives 2 steps
                                // and a rate of 0.6; an offset of -600 gives 1.6, which is clamped
                                // to 1.5. Offsets under 200 in magnitude leave the rate at 1.0, as
                                // do offsets of 10000 or more in magnitude.
                                adjustedSpeed = 1.0f - offset / 200L * 0.2f;
                                if (adjustedSpeed > 1.5f) {
                                    adjustedSpeed = 1.5f;
                                } else if (adjustedSpeed < 0.5f) {
                                    adjustedSpeed = 0.5f;
                                }
                            } else {
                                adjustedSpeed = 1.0f;
                            }
                        } else {
                            adjustedSpeed = 1.0f;
                        }
                        audioPlayer.setSpeed(adjustedSpeed, false);
                    }
                    // clockRate tracks the frame's pts timescale. The int value is pushed to the
                    // sync clock only when positive, so a frame with no timescale keeps the
                    // previous one.
                    long frameTimeScale = frame.ptsTimeScale;
                    if (audioPlayer.clockRate != frameTimeScale) {
                        audioPlayer.clockRate = frameTimeScale;
                    }
                    int rate = (int) audioPlayer.clockRate;
                    if (rate > 0) {
                        audioPlayer.syncClock.timeScale = rate;
                    }
                    // The check below compares the head frame's format with the one the current
                    // track was built for.
                    AudioTrack currentTrack = audioPlayer.audioTrack;
                    if (currentTrack != null) {
                        int samplingFrequency = frame.samplingFrequency;
                        int numberOfBits = frame.numberOfBits;
                        int numberOfChannels = frame.numberOfChannels;
                        // Any change in rate, channel count or played bit width (8, else 16)
                        // releases the track so it is rebuilt below for the new format.
                        if (samplingFrequency != audioPlayer.sampleRate || numberOfChannels != audioPlayer.channelCount || (numberOfBits == 8 ? 8 : 16) != audioPlayer.bitsPerSample) {
                            currentTrack.release();
                            audioPlayer.audioTrack = null;
                        }
                    }
                    trackSetup:
                    if (audioPlayer.audioTrack == null) {
                        int samplingFrequency = frame.samplingFrequency;
                        audioPlayer.sampleRate = samplingFrequency;
                        int numberOfBits = frame.numberOfBits;
                        audioPlayer.bitsPerSample = numberOfBits;
                        int numberOfChannels = frame.numberOfChannels;
                        audioPlayer.channelCount = numberOfChannels;
                        int channelMask;
                        // One channel maps to mono and two to stereo; any other count uses the
                        // default output mask.
                        if (numberOfChannels != 1) {
                            if (numberOfChannels != 2) {
                                channelMask = AudioFormat.CHANNEL_OUT_DEFAULT;
                            } else {
                                channelMask = AudioFormat.CHANNEL_OUT_STEREO;
                            }
                        } else {
                            channelMask = AudioFormat.CHANNEL_OUT_MONO;
                        }
                        int pcmEncoding;
                        // Any width other than 8 is played as 16-bit and stored as 16. For
                        // example, 24-bit frames record bitsPerSample 16, which matches the
                        // 8-else-16 comparison above, so the track is not rebuilt on every frame.
                        if (numberOfBits != 8) {
                            if (numberOfBits != 16) {
                                numberOfBits = 16;
                            }
                            pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
                        } else {
                            pcmEncoding = AudioFormat.ENCODING_PCM_8BIT;
                        }
                        // The buffer is four times the platform minimum for this format, in
                        // streaming mode and on the music stream type.
                        int minBufferSize = AudioTrack.getMinBufferSize(samplingFrequency, channelMask, pcmEncoding);
                        AudioTrack track;
                        try {
                            AudioTrack.Builder builder = new AudioTrack.Builder();
                            AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
                            track = audioPlayer.audioTrack = builder.setAudioAttributes(attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                                    .setAudioFormat(new AudioFormat.Builder().setSampleRate(audioPlayer.sampleRate)
                                    .setChannelMask(channelMask).setEncoding(pcmEncoding).build())
                                    .setBufferSizeInBytes(minBufferSize * 4).setTransferMode(AudioTrack.MODE_STREAM).build();
                        } catch (IllegalArgumentException | UnsupportedOperationException e) {
                            // When construction fails, the track stays null, so the write block is
                            // skipped; the frame is still advanced below, which drops it, and the
                            // next pass tries to build again.
                            e.printStackTrace();
                            audioPlayer.audioTrack = null;
                            break trackSetup;
                        }
                        // The stored format is set again after a successful build so it holds the
                        // normalised bit width that the track actually uses.
                        audioPlayer.sampleRate = samplingFrequency;
                        audioPlayer.bitsPerSample = numberOfBits;
                        audioPlayer.channelCount = numberOfChannels;
                        track.setPlaybackPositionUpdateListener(audioPlayer, audioPlayer.mainHandler);
                        // chunkSize is 10 ms of frames; at 48000 Hz it is 480, and position
                        // callbacks arrive on mainHandler at that period.
                        int period = audioPlayer.chunkSize = audioPlayer.sampleRate / 100;
                        audioPlayer.audioTrack.setPositionNotificationPeriod(period);
                        // A new track starts with empty segment bookkeeping and no known position,
                        // the same state a flush leaves.
                        audioPlayer.pendingChunks.clear();
                        audioPlayer.lastPosition = -1L;
                        audioPlayer.frameOffset = 0;
                        audioPlayer.pendingFrames = 0;
                        try {
                            audioPlayer.audioTrack.play();
                        } catch (IllegalStateException e) {
                            // If play() fails, the new track is released and a collection is
                            // requested before the next attempt; the current frame is then dropped
                            // like a build failure.
                            track.release();
                            audioPlayer.audioTrack = null;
                            System.runFinalization();
                            System.gc();
                            break trackSetup;
                        }
                        // muted, set by Skip, makes the new track start at the platform minimum
                        // volume instead of the stored volume.
                        audioPlayer.setVolume(audioPlayer.muted ? AudioTrack.getMinVolume() : audioPlayer.volume);
                        // A non-1.0 playback speed is carried over to the new track at once,
                        // through setSpeed with its second argument true.
                        if (!AudioBuffer.nearlyEqual(audioPlayer.playbackSpeed, 1.0f)) {
                            audioPlayer.setSpeed(audioPlayer.playbackSpeed, true);
                        }
                        audioPlayer.audioTrack.getBufferSizeInFrames();
                    }
                    if (audioPlayer.audioTrack != null) {
                        audioPlayer.idleWaitMs = -1L;
                        AudioFrameInfo lastInfo = audioPlayer.frameInfo;
                        // After synthetic silence, a real frame whose pts is not past the last
                        // silent pts is discarded, so audio already covered by silence is not
                        // played twice.
                        if (lastInfo.bSilence && frame.pts <= lastInfo.mPTS) {
                            audioPlayer.frameQueue.advance();
                            break playing;
                        }
                        // frame.time is in microseconds: the wall clock times 1000, plus
                        // startWallTime, minus playStartTime. That is why timeScale is set to
                        // 1000000 next.
                        frame.time = System.currentTimeMillis() * 1000L + audioPlayer.startWallTime - audioPlayer.playStartTime;
                        frame.timeScale = 1000000;
                        int samplingFrequency = frame.samplingFrequency;
                        if (samplingFrequency > 0) {
                            long frameDurationUs = frame.numberSamples * 1000000L / samplingFrequency;
                        }
                        // The frame's Java-side fields are pushed to native memory before the
                        // native pointer is handed over below.
                        frame.syncToNative();
                        // frameInfo keeps the last played frame's layout and timing; the silence
                        // branch and the idle timeout read it later. mDuration is whole
                        // milliseconds: 1024 samples at 48000 Hz gives 21.
                        AudioFrameInfo frameInfo = audioPlayer.frameInfo;
                        frameInfo.mLineSize = frame.linesize;
                        frameInfo.mNumberOfBits = frame.numberOfBits;
                        frameInfo.mNumberOfChannels = frame.numberOfChannels;
                        int numberSamples = frameInfo.mNumberOfSamples = frame.numberSamples;
                        int frameSamplingFrequency = frame.samplingFrequency;
                        frameInfo.mSamplingFrequency = frameSamplingFrequency;
                        frameInfo.mPTS = frame.pts;
                        frameInfo.mPTSTimescale = frame.ptsTimeScale;
                        frameInfo.mStartTime = frame.time;
                        frameInfo.mStartTimescale = frame.timeScale;
                        if (frameSamplingFrequency > 0) {
                            frameInfo.mDuration = numberSamples * 1000 / frameSamplingFrequency;
                        }
                        frameInfo.bSilence = false;
                        FlushCallback flushCallback = audioPlayer.flushCallback;
                        if (flushCallback != null) {
                            long handle = audioPlayer.renderId;
                            ((TPRenderManager) flushCallback.renderManager).playAudioFrameNative(handle, frame.getNativeAVFramePointer());
                        }
                        // remaining is the count of unread bytes in the frame's PCM buffer; both
                        // write paths consume exactly that much.
                        int remaining = frame.audioStream.remaining();
                        // The software time-stretch path runs only when the track cannot change
                        // speed itself and a non-1.0 speed is set; otherwise the bytes are written
                        // unchanged.
                        if (audioPlayer.speedUnsupported && !AudioBuffer.nearlyEqual(audioPlayer.playbackSpeed, 1.0f)) {
                            byte[] input = new byte[remaining];
                            frame.audioStream.get(input);
                            AudioBuffer stretcher = audioPlayer.timeStretcher;
                            int channels = stretcher.channels;
                            // Input is read as 16-bit samples, so frames are bytes over
                            // channels*2; 4096 bytes of stereo gives 1024 frames.
                            int inputFrames = remaining / (channels * 2);
                            int required = stretcher.filled + inputFrames;
                            int capacity = stretcher.capacity;
                            // Growth adds half the old capacity plus the incoming frames. Example:
                            // capacity 1000 with 1024 incoming frames grows to 500 + 1024 + 1000 =
                            // 2524.
                            if (required > capacity) {
                                int newCapacity = stretcher.capacity = (capacity >> 1) + inputFrames + capacity;
                                short[] oldSamples = stretcher.samples;
                                int newLength = newCapacity * channels;
                                short[] newSamples = new short[newLength];
                                System.arraycopy(oldSamples, 0, newSamples, 0, Math.min(oldSamples.length, newLength));
                                stretcher.samples = newSamples;
                            }
                            // 16-bit little-endian PCM into the input samples
                            int sampleIndex = stretcher.filled * stretcher.channels;
                            int byteIndex = 0;
                            while (true) {
                                int nextByte = byteIndex + 1;
                                if (nextByte >= remaining) {
                                    break;
                                }
                                // The low byte is masked to unsigned while the high byte keeps its
                                // sign, so the pair forms a signed 16-bit sample.
                                stretcher.samples[sampleIndex] = (short) ((input[byteIndex] & 255) | (input[nextByte] << 8));
                                byteIndex += 2;
                                sampleIndex++;
                            }
                            stretcher.filled += inputFrames;
                            // processSamples runs over the filled input; the code after it reads
                            // outputFrames and tempSamples as the result.
                            stretcher.processSamples();
                            stretcher = audioPlayer.timeStretcher;
                            // expectedOutput is the output already made plus the pending input
                            // scaled by tempo and latency, rounded. Example: 600 output frames,
                            // 300 pending, tempo 1.5 and latency 0 give 600 + 200 = 800.
                            int pending = stretcher.filled;
                            float tempo = stretcher.tempo / 1.0f;
                            int expectedOutput = stretcher.outputFrames + (int) ((pending / tempo + stretcher.latency) / 1.0f + 0.5f);
                            // Two overlaps of zero frames are appended after the pending input so
                            // it can all be processed, then the output is capped at expectedOutput
                            // so the padding does not lengthen the audio.
                            int padded = stretcher.overlap * 2 + pending;
                            int currentCapacity = stretcher.capacity;
                            if (pending + padded > currentCapacity) {
                                int newCapacity = stretcher.capacity = (currentCapacity >> 1) + padded + currentCapacity;
                                short[] oldSamples = stretcher.samples;
                                int newLength = newCapacity * stretcher.channels;
                                short[] newSamples = new short[newLength];
                                System.arraycopy(oldSamples, 0, newSamples, 0, Math.min(oldSamples.length, newLength));
                                stretcher.samples = newSamples;
                            }
                            int padIndex = 0;
                            int padFrames;
                            while (true) {
                                padFrames = stretcher.overlap * 2;
                                int padChannels = stretcher.channels;
                                if (padIndex >= padFrames * padChannels) {
                                    break;
                                }
                                stretcher.samples[padChannels * pending + padIndex] = 0;
                                padIndex++;
                            }
                            stretcher.filled += padFrames;
                            stretcher.processSamples();
                            if (stretcher.outputFrames > expectedOutput) {
                                stretcher.outputFrames = expectedOutput;
                            }
                            // Input position, fill and latency are cleared after each frame, so
                            // every frame is stretched on its own with no carry-over into the
                            // next.
                            stretcher.filled = 0;
                            stretcher.inputOffset = 0;
                            stretcher.latency = 0;
                            // The scratch array is reused when its length already equals the
                            // output size, and otherwise reallocated to exactly that many bytes.
                            byte[] scratch = audioPlayer.scratchBuffer;
                            int outputBytes = stretcher.outputFrames * stretcher.channels * 2;
                            if (scratch == null || scratch.length != outputBytes) {
                                audioPlayer.scratchBuffer = new byte[outputBytes];
                            }
                            stretcher = audioPlayer.timeStretcher;
                            byte[] output = audioPlayer.scratchBuffer;
                            // Because the scratch length was just matched to outputFrames, the
                            // copy normally takes every output frame and leaves 0 leftover. Any
                            // surplus is shifted to the front of tempSamples by moveSamples.
                            int outputFrames = output.length / (stretcher.channels * 2);
                            int available = stretcher.outputFrames;
                            if (available != 0 && outputFrames != 0) {
                                int leftover;
                                if (available > outputFrames) {
                                    leftover = available - outputFrames;
                                } else {
                                    leftover = 0;
                                    outputFrames = available;
                                }
                                for (int i = 0; i < stretcher.channels * outputFrames; i++) {
                                    short sample = stretcher.tempSamples[i];
                                    int offset = i << 1;
                                    // Each sample is stored little-endian: low byte first, then
                                    // the arithmetic-shifted high byte.
                                    output[offset] = (byte) (sample & 255);
                                    output[offset + 1] = (byte) (sample >> 8);
                                }
                                short[] tempSamples = stretcher.tempSamples;
                                stretcher.moveSamples(tempSamples, 0, tempSamples, outputFrames, leftover);
                                stretcher.outputFrames = leftover;
                            }
                            AudioTrack outputTrack = audioPlayer.audioTrack;
                            byte[] written = audioPlayer.scratchBuffer;
                            outputTrack.write(written, 0, written.length);
                            QueuedSegment queuedSegment = new QueuedSegment();
                            queuedSegment.offset = frame.pts;
                            int length = audioPlayer.scratchBuffer.length;
                            int channelCount = audioPlayer.channelCount;
                            // The segment length is counted in frames from the stretched byte
                            // count. Example: 3200 bytes at 16 bits stereo is 3200/(2*2) = 800
                            // frames.
                            queuedSegment.frameCount = length / (audioPlayer.bitsPerSample / 8 * channelCount);
                            // pendingChunks and pendingFrames are changed together under
                            // audioPlayer.lock so readers see them consistent.
                            synchronized (audioPlayer.lock) {
                                audioPlayer.pendingChunks.offer(queuedSegment);
                                audioPlayer.pendingFrames = (int) (audioPlayer.pendingFrames + queuedSegment.frameCount);
                            }
                        } else {
                            // The direct path writes the ByteBuffer with WRITE_BLOCKING, so this
                            // thread waits until the track has taken every byte; the segment then
                            // covers the frame's sample count.
                            audioPlayer.audioTrack.write(frame.audioStream, remaining, AudioTrack.WRITE_BLOCKING);
                            QueuedSegment queuedSegment = new QueuedSegment();
                            queuedSegment.offset = frame.pts;
                            queuedSegment.frameCount = frame.numberSamples;
                            synchronized (audioPlayer.lock) {
                                audioPlayer.pendingChunks.offer(queuedSegment);
                                audioPlayer.pendingFrames = (int) (audioPlayer.pendingFrames + queuedSegment.frameCount);
                            }
                        }
                    }
                    // playStartTime is set once, in microseconds, at the first handled frame while
                    // it is still negative; the frame.time and silence start-time formulas
                    // subtract it.
                    if (audioPlayer.playStartTime < 0L) {
                        audioPlayer.playStartTime = System.currentTimeMillis() * 1000L;
                    }
                    // The head frame is removed whether it was written, dropped as stale or
                    // skipped because no track could be built.
                    audioPlayer.frameQueue.advance();
                } else if (audioPlayer.endOfStream && audioPlayer.clock.timeScale < 30) {
                    // write a silent frame that continues the timing of the last one
                    AudioFrameInfo frameInfo = audioPlayer.frameInfo;
                    int samplingFrequency = frameInfo.mSamplingFrequency;
                    if (samplingFrequency > 0) {
                        if (samplingFrequency > 0) {
                            long duration = frameInfo.mDuration;
                            long lastPts = frameInfo.mPTS;
                            // The next pts continues from the last one by its duration in pts
                            // ticks. Example: 21 ms at timescale 48000 adds 1008.
                            frameInfo.mPTS = duration * frameInfo.mPTSTimescale / 1000L + lastPts;
                        }
                        frameInfo.mStartTime = System.currentTimeMillis() * 1000L + audioPlayer.startWallTime - audioPlayer.playStartTime;
                        // The buffer is zero-filled and has the last real frame's line size, so
                        // each silent chunk is as long as that frame.
                        byte[] silence = new byte[frameInfo.mLineSize];
                        FlushCallback flushCallback = audioPlayer.flushCallback;
                        long handle = audioPlayer.renderId;
                        ((TPRenderManager) flushCallback.renderManager).playSilenceDataNative(handle, frameInfo);
                        audioPlayer.audioTrack.write(silence, 0, frameInfo.mLineSize);
                        // Marking the last frame as silence arms the stale-frame check above for
                        // the next real frame.
                        audioPlayer.frameInfo.bSilence = true;
                        QueuedSegment queuedSegment = new QueuedSegment();
                        queuedSegment.offset = frameInfo.mPTS;
                        queuedSegment.frameCount = frameInfo.mNumberOfSamples;
                        synchronized (audioPlayer.lock) {
                            audioPlayer.pendingChunks.offer(queuedSegment);
                            audioPlayer.pendingFrames = (int) (audioPlayer.pendingFrames + queuedSegment.frameCount);
                        }
                    }
                }
                // With the queue empty, the idle wait below is bounded by one frame's duration.
                // Writing a frame resets idleWaitMs to -1, which makes the wait unbounded.
                if (audioPlayer.frameQueue.numberFrames() <= 0) {
                    int duration = audioPlayer.frameInfo.mDuration;
                    if (duration > 0) {
                        audioPlayer.idleWaitMs = duration;
                    }
                }
                // This drains a StopUntilFinish reached through the playback block, the same way
                // the state switch does when the queue is already empty, and the loop then ends
                // below.
                if (audioPlayer.currentState == PlayState.StopUntilFinish && audioPlayer.frameQueue.numberFrames() == 0) {
                    AudioTrack audioTrack = audioPlayer.audioTrack;
                    if (audioTrack != null) {
                        audioTrack.stop();
                        audioPlayer.audioTrack.setPlaybackPositionUpdateListener(null);
                        audioPlayer.audioTrack = null;
                    }
                    PlaybackClock playbackClock = audioPlayer.syncClock;
                    playbackClock.endPosition = audioPlayer.lastPosition;
                    if (playbackClock.waitingForEnd) {
                        playbackClock.endReached = true;
                    }
                    audioPlayer.currentState = PlayState.Stop;
                }
            }
            // The wait only happens when no request is pending and the playback block has nothing
            // it could do right now.
            AudioPlayer audioPlayer2 = (AudioPlayer) this.owner;
            PlayState state = audioPlayer2.currentState;
            if (state != PlayState.Stop) {
                idle:
                if (audioPlayer2.requestedState == state && AudioBuffer.nearlyEqual(audioPlayer2.maxVolume, audioPlayer2.volume) && AudioBuffer.nearlyEqual(audioPlayer2.targetGain, audioPlayer2.gain) && (AudioBuffer.nearlyEqual(audioPlayer2.targetSpeed, 0.0f) || AudioBuffer.nearlyEqual(audioPlayer2.targetSpeed, audioPlayer2.playbackSpeed))
                        && !audioPlayer2.flushRequested) {
                    PlayState playState2 = audioPlayer2.currentState;
                    if (playState2 == PlayState.Play || playState2 == PlayState.Skip || playState2 == PlayState.StopUntilFinish) {
                        JNITPAVFrameQueue frameQueue = audioPlayer2.frameQueue;
                        // In playing states, queued frames or an unfinished drain skip the wait so
                        // the next frame is handled at once.
                        if (frameQueue != null && frameQueue.numberFrames() > 0 || audioPlayer2.currentState == PlayState.StopUntilFinish) {
                            break idle;
                        }
                    }
                    AudioPlayer audioPlayer3 = (AudioPlayer) this.owner;
                    long timeout = audioPlayer3.idleWaitMs;
                    // A positive idleWaitMs, set from the last frame's duration when the queue ran
                    // dry, bounds the wait; otherwise await blocks until the condition is
                    // signalled.
                    if (timeout > 0L) {
                        audioPlayer3.condMutex.timedAwait(timeout);
                    } else {
                        audioPlayer3.condMutex.await();
                    }
                }
                try {
                    // The 1 ms sleep paces every pass. An interrupt caught here restores the flag,
                    // so the while condition ends the loop.
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                continue;
            }
            // Reaching Stop reports completion to native code, if a callback is attached, before
            // leaving the loop.
            FlushCallback flushCallback = audioPlayer2.flushCallback;
            if (flushCallback != null) {
                long handle = audioPlayer2.renderId;
                ((TPRenderManager) flushCallback.renderManager).completeStop(handle);
            }
            break;
        }
        // Runs after either exit, on Stop or on interrupt. A track still held at this point has
        // its buffered audio dropped and is released.
        AudioPlayer audioPlayer4 = (AudioPlayer) this.owner;
        AudioTrack audioTrack = audioPlayer4.audioTrack;
        if (audioTrack != null) {
            audioTrack.pause();
            audioPlayer4.audioTrack.flush();
            audioPlayer4.audioTrack.release();
            audioPlayer4.audioTrack.setPlaybackPositionUpdateListener(null);
            audioPlayer4.audioTrack = null;
        }
        ((AudioPlayer) this.owner).writerThread = null;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                runAudioLoop();
                return;
            default: {
                SessionManager sessionManager = (SessionManager) owner;
                // On Android P and later the thread is given video priority before the loop
                // starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_VIDEO);
                }
                // Thread.interrupted clears the flag as it tests it; the sleep handler re-sets it,
                // so an interrupt during the sleep also ends the loop.
                while (!Thread.interrupted()) {
                    // A ConcurrentHashMap iterator is weakly consistent, so sessions may be added
                    // by other threads during the pass, and iterator.remove below removes from the
                    // map.
                    Iterator iterator = ((ConcurrentHashMap) sessionManager.renderers).entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        FrameRenderer session = (FrameRenderer) entry.getValue();
                        long handle = session.sessionId;
                        NativeReporter callback = session.reporter;
                        PlaybackClock clock = session.syncClock;
                        DisplayView view = session.displayView;
                        PlaybackClock stats = session.stats;
                        // A flush empties the queue and frame timing stats, and resets the
                        // play-time report state before native code is told the flush completed.
                        if (session.flushRequested) {
                            session.frameQueue.reset();
                            stats.frameTimes.clear();
                            session.flushRequested = false;
                            session.lastUtc = -1L;
                            session.lastPlayTime = 0L;
                            if (callback != null) {
                                callback.renderManager.completeFlush(handle);
                            }
                        }
                        // waitTime starts each pass at -1 and is set only when a frame's delay is
                        // computed.
                        session.waitTime = -1L;
                        switch (session.playbackState) {
                            case Play:
                            case Skip:
                            case StopUntilFinish:
                                // While the view still holds a frame that has not been released,
                                // no new frame is taken, so frames are never overwritten before
                                // they are drawn.
                                if (!view.frameInUse) {
                                    TPAVFrame frame = session.frameQueue.firstFrame();
                                    if (frame == null) {
                                        // A drained StopUntilFinish becomes Stop. With a render
                                        // thread, command 3 is posted to it; without one, the
                                        // stopped and paused flags are set, which mark the session
                                        // done below.
                                        if (session.playbackState == PlayState.StopUntilFinish) {
                                            session.playbackState = PlayState.Stop;
                                            RenderThread listener = session.displayView.renderThread;
                                            if (listener != null) {
                                                listener.postCommand(new RenderCommand(3));
                                                break;
                                            }
                                            session.stopped = true;
                                            session.paused = true;
                                        }
                                        break;
                                    }
                                    int ptsTimeScale = frame.ptsTimeScale;
                                    // The clock's base scale follows the frame's pts timescale
                                    // when that is positive.
                                    if (ptsTimeScale > 0) {
                                        clock.baseScale = ptsTimeScale;
                                    }
                                    // A positive delay leaves the frame queued for a later pass.
                                    // The loop below treats a delay of -1 as late.
                                    if ((session.waitTime = clock.computeDelay(frame.pts)) > 0L) {
                                        break;
                                    }
                                    // drop late frames while newer ones are queued
                                    while (session.waitTime == -1L && session.frameQueue.numberFrames() >= 2) {
                                        session.frameQueue.advance();
                                        TPAVFrame nextFrame = session.frameQueue.firstFrame();
                                        if (nextFrame == null) {
                                            break;
                                        }
                                        session.waitTime = clock.computeDelay(nextFrame.pts);
                                        frame = nextFrame;
                                    }
                                    // firstFrameTime is recorded once, at the first frame this
                                    // session shows or skips.
                                    if (stats.firstFrameTime == 0L) {
                                        long currentTimeMillis = System.currentTimeMillis();
                                        if (stats.firstFrameTime == 0L) {
                                            stats.firstFrameTime = currentTimeMillis;
                                        }
                                    }
                                    long pts = frame.pts;
                                    int framesLeft = session.frameQueue.numberFrames() - 1;
                                    // The anchor pts and wall time written here are the fields the
                                    // audio loop's drift calculation reads from a PlaybackClock.
                                    clock.anchorPts = pts;
                                    clock.anchorTimeMs = System.currentTimeMillis();
                                    // With finishOnLastFrame set, handling the last queued frame
                                    // marks the clock finished, which makes the audio drift
                                    // calculation return 0.
                                    if (clock.finishOnLastFrame && framesLeft == 0) {
                                        clock.finished = true;
                                    }
                                    if (callback != null) {
                                        long framePts = frame.pts;
                                        callback.renderManager.updateVideoPTSNative(handle, framePts);
                                    }
                                    long utc = frame.utc;
                                    long framePts = frame.pts;
                                    int frameTimeScale = frame.ptsTimeScale;
                                    if (frameTimeScale > 0) {
                                        if (session.firstPts == -1L) {
                                            session.firstPts = framePts;
                                        }
                                        if (session.lastUtc == -1L) {
                                            session.lastUtc = utc;
                                        }
                                        // playTime is milliseconds since the first pts. Example:
                                        // (135000 - 90000) * 1000 / 90000 = 500. Reports go out
                                        // when utc or playTime has moved by 500 or more since the
                                        // last report, or when playTime is 0.
                                        long playTime = (framePts - session.firstPts) * 1000L / frameTimeScale;
                                        if (utc - session.lastUtc >= 500L || playTime - session.lastPlayTime >= 500L || playTime == 0L) {
                                            session.lastUtc = utc;
                                            session.lastPlayTime = playTime;
                                            if (callback != null) {
                                                long sessionHandle = session.sessionId;
                                                callback.renderManager.updatePlayTimeNative(sessionHandle, utc, playTime);
                                            }
                                        }
                                    }
                                    // Skip consumes frames without showing them, and a frame is
                                    // handed to the view only while its surface is available.
                                    if (session.playbackState != PlayState.Skip && view.surfaceAvailable) {
                                        // The frame and frameInUse are set together under
                                        // lock.
                                        synchronized (view.lock) {
                                            view.frame.RefFrom(frame);
                                            view.frameInUse = true;
                                            view.requestRender();
                                        }
                                    }
                                    // The frame leaves the queue whether it was displayed or
                                    // skipped.
                                    session.frameQueue.advance();
                                }
                                break;
                            default:
                                break;
                        }
                        // done decides whether this session is shut down and removed at the end of
                        // this pass.
                        boolean done;
                        if (view != null) {
                            // A view without targets is done once its session was torn down without a
                            // render thread (the stop flags, as a drain without a listener sets them).
                            if (view.pendingEvents.size() != 0) {
                                int listenerState;
                                RenderThread listener;
                                // Without a GL thread and with a render thread, one queued command
                                // is run, and a result of 3 marks the session done; otherwise the
                                // result is -1 and the session stays.
                                if (!view.useGlThread && (listener = view.renderThread) != null) {
                                    listenerState = listener.runNextCommand();
                                } else {
                                    listenerState = -1;
                                }
                                done = listenerState == 3;
                            } else {
                                done = session.stopped && session.paused;
                            }
                            if (!done) {
                                long clockHandle = clock.handle;
                                ConcurrentLinkedDeque fpsHistory = clock.fpsHistory;
                                // FPS is measured over windows of at least one second from
                                // frameCount, and stats are counted only while statsEnabled.
                                if (clock.statsEnabled) {
                                    long currentTimeMillis = System.currentTimeMillis();
                                    if (clock.statsStartTime == -1L) {
                                        clock.statsStartTime = currentTimeMillis;
                                    }
                                    if (clock.lastFpsTime == -1L) {
                                        clock.lastFpsTime = currentTimeMillis;
                                    }
                                    long elapsed = currentTimeMillis - clock.lastFpsTime;
                                    if (elapsed >= 1000L) {
                                        // FPS is rounded to nearest: 27 frames in 1000 ms gives
                                        // 27. A window below targetFps * playSpeed * lowFpsPercent
                                        // / 100, such as 15 for 30 fps at speed 1 and 50 percent,
                                        // adds its length to lowFpsDuration.
                                        int fps = (int) (clock.frameCount * 1000.0F / elapsed + 0.5);
                                        clock.currentFps = fps;
                                        if (fps < clock.targetFps * clock.playSpeed * clock.rateRule.lowFpsPercent / 100.0F) {
                                            clock.lowFpsDuration += elapsed;
                                        }
                                        // History holds at most 10 values, dropping the oldest.
                                        // Zero readings are not recorded until the history has at
                                        // least one entry.
                                        if (fps != 0 || fpsHistory.size() != 0) {
                                            if (fpsHistory.size() == 10) {
                                                fpsHistory.poll();
                                            }
                                            fpsHistory.offer(clock.currentFps);
                                        }
                                        if (fpsHistory.size() >= 8) {
                                            // The descending iterator goes newest first, so
                                            // recentSum is the sum of the newest 8 values and sum
                                            // covers all of them, up to 10.
                                            Iterator historyIterator = fpsHistory.descendingIterator();
                                            int sum = 0;
                                            int count = 0;
                                            int recentSum = 0;
                                            while (historyIterator.hasNext()) {
                                                sum = ((Integer) historyIterator.next()).intValue() + sum;
                                                if (++count == 8) {
                                                    recentSum = sum;
                                                }
                                            }
                                            // A stall is reported at most once per clock, on the
                                            // newest 8 values. Abnormal FPS over a full 10 values
                                            // is reported on every window that qualifies.
                                            if (!clock.stuckReported && clock.isAbnormal(recentSum, 8)) {
                                                NativeReporter clockCallback = clock.callback;
                                                if (clockCallback != null) {
                                                    clockCallback.renderManager.reportPlayStuckNative(clockHandle);
                                                }
                                                clock.stuckReported = true;
                                            }
                                            if (fpsHistory.size() == 10 && clock.isAbnormal(sum, 10)) {
                                                NativeReporter clockCallback = clock.callback;
                                                if (clockCallback != null) {
                                                    clockCallback.renderManager.reportAbnormalFPSNative(clockHandle);
                                                }
                                            }
                                        }
                                        // frameCount and the window start reset, so the next
                                        // window counts from now.
                                        clock.frameCount = 0;
                                        clock.lastFpsTime = currentTimeMillis;
                                    }
                                    if (clock.lastRateReport == -1L) {
                                        clock.lastRateReport = currentTimeMillis;
                                    }
                                    PlayRateRule rateRule = clock.rateRule;
                                    int startAfterSec = rateRule.startAfterSec;
                                    // A startAfterSec or stopAfterSec of -1 leaves that side of
                                    // the window open. Within the window, the current FPS is
                                    // reported at most once per reportIntervalMs.
                                    if (startAfterSec == -1 || (currentTimeMillis - clock.statsStartTime) / 1000L >= startAfterSec) {
                                        int stopAfterSec = rateRule.stopAfterSec;
                                        if ((stopAfterSec == -1 || (currentTimeMillis - clock.statsStartTime) / 1000L <= stopAfterSec)
                                                && currentTimeMillis - clock.lastRateReport >= rateRule.reportIntervalMs) {
                                            clock.lastRateReport = currentTimeMillis;
                                            NativeReporter clockCallback = clock.callback;
                                            if (clockCallback != null) {
                                                int currentFps = clock.currentFps;
                                                clockCallback.renderManager.reportPlayRateNative(clockHandle, currentFps);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            done = session.stopped && session.paused;
                        }
                        // A finished renderer is shut down, removed from the map through the
                        // iterator and then reported to native code as stopped.
                        if (done) {
                            Objects.toString(entry.getKey());
                            ((FrameRenderer) entry.getValue()).shutdown();
                            iterator.remove();
                            FrameRenderer removed = (FrameRenderer) entry.getValue();
                            NativeReporter removedCallback = removed.reporter;
                            if (removedCallback != null) {
                                long removedHandle = removed.sessionId;
                                removedCallback.renderManager.completeStop(removedHandle);
                            }
                        }
                    }
                    // The second pass checks whether every session can wait, and finds the
                    // shortest non-negative wait among them.
                    Iterator waitIterator = ((ConcurrentHashMap) sessionManager.renderers).entrySet().iterator();
                    long minWait = Long.MAX_VALUE;
                    boolean allIdle;
                    while (true) {
                        if (!waitIterator.hasNext()) {
                            allIdle = true;
                            break;
                        }
                        Map.Entry entry = (Map.Entry) waitIterator.next();
                        FrameRenderer session = (FrameRenderer) entry.getValue();
                        PlaybackClock clock = session.syncClock;
                        DisplayView view = session.displayView;
                        boolean idle;
                        // Pending view events, a stopped session, a drain or a pending flush all
                        // mean there is work now, so the thread does not block.
                        if (view.pendingEvents.size() == 0 && !(session.stopped && session.paused)) {
                            PlayState state = session.playbackState;
                            if (state != PlayState.StopUntilFinish && !session.flushRequested) {
                                if (state != PlayState.Play && state != PlayState.Skip) {
                                    // Sessions in any other state, such as Pause, do not limit the
                                    // wait, since no pending events were already confirmed above.
                                    idle = view.pendingEvents.size() == 0;
                                } else {
                                    long statsWait;
                                    if (clock.statsEnabled && clock.rateRule != null) {
                                        // statsWait is the time left in the current FPS window, or
                                        // a full 1000 ms when it has already run out, so a blocked
                                        // thread still wakes to measure FPS.
                                        statsWait = 1000L - (System.currentTimeMillis() - clock.lastFpsTime);
                                        if (statsWait <= 0L) {
                                            statsWait = 1000L;
                                        }
                                    } else {
                                        statsWait = -1L;
                                    }
                                    // An empty queue waits only for the stats window, and
                                    // statsWait may be -1, which leaves this session out of the
                                    // minimum.
                                    if (session.frameQueue.firstFrame() == null) {
                                        session.waitTime = statsWait;
                                        idle = true;
                                    } else {
                                        // A late head frame gives a wait of 0, so the thread does
                                        // not block. Otherwise the shorter of the frame delay and
                                        // statsWait is taken.
                                        if ((session.waitTime = clock.computeDelay(session.frameQueue.firstFrame().pts)) == -1L) {
                                            session.waitTime = 0L;
                                        }
                                        if (statsWait > 0L) {
                                            long waitTime = session.waitTime;
                                            if (waitTime == -1L || statsWait < waitTime) {
                                                session.waitTime = statsWait;
                                            }
                                        }
                                        idle = session.waitTime >= 0L;
                                    }
                                }
                            } else {
                                idle = false;
                            }
                        } else {
                            idle = false;
                        }
                        if (!idle) {
                            allIdle = false;
                            break;
                        }
                        long waitTime = ((FrameRenderer) entry.getValue()).waitTime;
                        // minWait stays Long.MAX_VALUE when no session reported a non-negative
                        // wait.
                        if (waitTime >= 0L) {
                            minWait = Math.min(waitTime, minWait);
                        }
                    }
                    if (allIdle) {
                        ((SemaphoreJNI) sessionManager.semaphore).timedAwait(minWait);
                    }
                    try {
                        Thread.sleep(1L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return;
            }
        }
    }

    /**
     * Builds the video variant: mode 1 makes run() service every renderer in the given manager.
     */
    public OutputThread(SessionManager sessionManager) {
        super("TPVideoOutThread");
        this.mode = 1;
        this.owner = sessionManager;
    }
}
