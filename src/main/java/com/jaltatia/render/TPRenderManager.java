/*
 * Keeps the playback state for each render id across three maps: a PlaybackClock in
 * renderPrograms, an AudioPlayer in avSyncController.players and a FrameRenderer in
 * sessions.renderers. Most methods look up an entry by renderId, change it, and do nothing when
 * the entry is absent. Many display methods also signal sessions.semaphore whether or not a
 * renderer was found. Flush and stop finish in two steps: flush() and the stop branch of
 * setRenderMode add the id to a pending set, wake the audio and video sides and return Wait.
 * completeFlush or completeStop later removes the id once both sides are done, then calls
 * renderFlushedNative or renderFinishNative.
 */
package com.jaltatia.render;

import app.plugin.FlushCallback;

import app.task.AVSyncController;

import app.support.Logger;

import playback.NativeReporter;
import playback.PlaybackClock;
import playback.PlayRateRule;
import playback.PlayState;

import videoconfig.MirroringConfig;
import videoconfig.ProgramModeConverter;
import videoconfig.ProgramStatus;

import model.BufferEvent;
import model.DisplayMode;
import model.RenderModeConverter;
import model.ResultCode;

import app.tplink.video.DisplayState;
import app.tplink.video.DisplayView;
import app.tplink.video.FrameRenderer;
import app.tplink.video.SessionManager;

import media.output.AudioPlayer;

import player.view.PlayerHolder;
import player.view.VideoViewAddTask;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.jaltatia.render.common.AudioFrameInfo;
import com.jaltatia.render.common.RenderPlayInfo;
import com.jaltatia.render.frame.JNITPAVFrameQueue;
import com.jaltatia.render.util.SemaphoreJNI;
import com.jaltatia.render.util.TPByteArrayJNI;
import com.jaltatia.render.video.JNIDewarpParameter;
import com.jaltatia.render.video.JNIGLProgram;
import com.jaltatia.render.video.TPDisplayInfoFishEye;
import com.jaltatia.smbdeveplatsdk.player.LorvaTecSDKPlayer;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class TPRenderManager {

    /**
     * Render id to player holder; the key -1 is the fallback entry that getPlayer uses when an id
     * has no holder of its own.
     */
    public final HashMap<Long, PlayerHolder> playersByRender;
    /**
     * Passed to sessions.bind in addProgram and changeProgram, while defaultListener is set as the
     * callback of the clocks that addProgram creates.
     */
    public final NativeReporter programListener;
    public final NativeReporter defaultListener;

    /**
     * Handed to every AudioPlayer built here; its renderManager field is cast back to
     * TPRenderManager so that completeFlush can be reached from a player.
     */
    public final FlushCallback flushCallback;

    /**
     * Render id to PlaybackClock; the map is raw, so each read casts. addProgram and changeProgram
     * add entries, and removeProgram and completeStop remove them.
     */
    public final ConcurrentHashMap renderPrograms;
    public final AVSyncController avSyncController;
    public final SessionManager sessions;
    public final SemaphoreJNI renderLock;
    public final SemaphoreJNI playLock;

    /**
     * Ids with a flush still outstanding: flush() adds them and only completeFlush removes them.
     */
    public final CopyOnWriteArraySet flushPending;
    /**
     * Ids waiting for a stop to finish: only the Stop/StopUntilFinish branch of setRenderMode adds
     * them and only completeStop removes them.
     */
    public final CopyOnWriteArraySet renderModePending;

    public TPRenderManager() {
        playersByRender = new HashMap();
        new Handler(Looper.getMainLooper());

        renderPrograms = new ConcurrentHashMap();
        avSyncController = new AVSyncController(29);
        sessions = new SessionManager(0);

        this.programListener = new NativeReporter(this);
        this.flushCallback = new FlushCallback(25, this);
        this.defaultListener = new NativeReporter(this);

        flushPending = new CopyOnWriteArraySet();
        renderModePending = new CopyOnWriteArraySet();

        // Runs only after every map, set and listener above exists; the two semaphores are created
        // afterwards.
        constructNative();
        renderLock = new SemaphoreJNI();
        playLock = new SemaphoreJNI();
    }

    private native long constructNative();

    /**
     * Called from completeFlush once both the audio and video sides have finished flushing.
     */
    public native void renderFlushedNative(long sessionId);

    /**
     * Called from completeStop as its last step, after the renderer, audio player and clock for
     * the id have been released.
     */
    public native void renderFinishNative(long sessionId);

    public native void reportLowPFSRateNative(long sessionId, double fps);

    public native void reportAbnormalFPSNative(long sessionId);

    public native void reportPlayStuckNative(long sessionId);

    public native void reportPlayRateNative(long sessionId, int rate);

    public native void updatePlayTimeNative(long sessionId, long audioPts, long imgPts);

    public native void updateVideoPTSNative(long sessionId, long imgPts);

    public native void playAudioFrameNative(long sessionId, long nativeHandle);

    public native void playSilenceDataNative(long sessionId, AudioFrameInfo audioInfo);

    /*
    *程序加入渲染器
    */
    private void addProgram(long renderId, long programId, long audioFrameQueueId) {
        // A new clock is made on every call, and the put at the end replaces any clock already
        // stored for this id.
        PlaybackClock audioClock = new PlaybackClock(renderId);
        audioClock.callback = defaultListener;

        // With programId 0 the session is not bound and no view is posted, but the clock is still
        // stored and an audio player can still be created.
        if (programId != 0L) {
            NativeReporter rpt = programListener;
            sessions.bind(renderId, programId, audioClock, rpt);

            SessionManager mgr = sessions;
            ((SemaphoreJNI) mgr.semaphore).signal();

            // getPlayer falls back to the holder under -1, so a view can be posted even when this
            // id has no holder of its own.
            PlayerHolder ph = getPlayer(renderId);
            if (ph != null) {
                DisplayView dv;
                FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sessions.renderers).get(renderId);
                // dv stays null when no renderer is registered yet, and VideoViewAddTask receives
                // that null.
                dv = fr != null ? fr.displayView : null;

                LorvaTecSDKPlayer player = ph.player;
                Logger.debug("LorvaTecSDKPlayer", "onProgramAdd!! render(" + renderId + ")");
                // The view add is posted to the player's mainHandler, so it runs on that handler's
                // thread rather than on the calling thread.
                player.mainHandler.post(new VideoViewAddTask(dv, renderId, player));
            }
        }

        // An id of 0 means no audio queue, so no AudioPlayer is created; a non-zero id is wrapped
        // as a native frame queue.
        if (audioFrameQueueId != 0L) {
            JNITPAVFrameQueue queue = new JNITPAVFrameQueue(audioFrameQueueId);
            // The audio player shares audioClock with the stored program entry, so both read and
            // update the same timing state.
            AudioPlayer audioPlayer = new AudioPlayer(renderId, queue, audioClock, flushCallback);
            ((ConcurrentHashMap) avSyncController.players).put(renderId, audioPlayer);
        }

        renderPrograms.put(renderId, audioClock);
    }

    /*
    *音视频缓冲异常事件
    */
    private void avBufferAbnormal(long renderId, int eventType, int bufferState) {
        // bufferState and eventType are tested separately, so one call can take a buffer branch
        // and also mark the clock abnormal.
        PlaybackClock playbackClock = (PlaybackClock) renderPrograms.get(renderId);
        // Overflow is passed on to avSyncController.setState. Shortage instead sets endOfStream on
        // the audio player, which resetAVSync clears again.
        if (bufferState == BufferEvent.Overflow.getValue()) {
            avSyncController.setState(renderId, 12, 10);
        } else if (bufferState == BufferEvent.Shortage.getValue()) {
            ResultCode resultCode;
            AudioPlayer player = (AudioPlayer) ((ConcurrentHashMap) avSyncController.players).get(renderId);
            if (player != null) {
                player.endOfStream = true;
                resultCode = ResultCode.OK;
            } else {
                resultCode = ResultCode.Fail;
            }
            resultCode.getClass();
        }

        if (eventType == BufferEvent.Overflow.getValue() && playbackClock != null) {
            // Only the first overflow of a run resets the clock. For example, two overflow events
            // in a row reset it once, and the second only refreshes abnormalStartTime.
            if (!playbackClock.abnormal) {
                playbackClock.reset();
            }
            playbackClock.abnormal = true;
            playbackClock.abnormalStartTime = System.currentTimeMillis();
        }
    }

    /*
    *设置缩放模式，当前为空实现
    */
    private void setScaleMode(long renderId, int scaleMode, double scaleFactor) {
    }

    /*
    *退出缩放
    */
    private void cancelZoom(long renderId) {
        // Under the view lock, the program's current status becomes the zoom status and a render
        // is requested; without a program, only the render request happens.
        FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sessions.renderers).get(renderId);
        if (fr != null) {
            DisplayView dv = fr.displayView;
            synchronized (dv.lock) {
                DisplayState state = dv.state;
                state.getClass();
                ProgramStatus.Idle.getClass();
                JNIGLProgram prog = state.program;
                if (prog != null) {
                    int progStatus = prog.getStatus();
                    ProgramStatus.Companion.getClass();
                    state.zoomStatus = ProgramModeConverter.fromValue(progStatus);
                }
                dv.requestRender();
            }
        }

        ((SemaphoreJNI) sessions.semaphore).signal();
        ResultCode.OK.getClass();
    }

    /*
    *移除程序
    */
    private void removeProgram(long renderId) {
        // Marks the session stopped and drops the audio player and clock. It does not touch the
        // renderer map or the flushPending and renderModePending sets.
        sessions.setPlayState(renderId, PlayState.Stop);
        avSyncController.remove(renderId);
        renderPrograms.remove(renderId);
    }

    /*
    *切换程序
    */
    private void changeProgram(long renderId, long newSessionId, long newProgramId) {
        // An existing clock is reused so its timing and statistics carry over to the new program;
        // a new one is stored only when none exists.
        PlaybackClock clock = (PlaybackClock) renderPrograms.get(Long.valueOf(renderId));
        if (clock == null) {
            clock = new PlaybackClock(renderId);
            renderPrograms.put(Long.valueOf(renderId), clock);
        }

        sessions.bind(renderId, newSessionId, clock, programListener);

        SessionManager sm = sessions;
        ((SemaphoreJNI) sm.semaphore).signal();

        AVSyncController sc = avSyncController;
        AudioPlayer ap = (AudioPlayer) ((ConcurrentHashMap) sc.players).get(Long.valueOf(renderId));
        if (ap != null) {
            // A program id of 0 drops the audio player. If it had a flush requested, completeFlush runs so a
            // pending flush is not left waiting on audio that no longer exists.
            if (newProgramId == 0L) {
                boolean flushWaiting = ap.flushRequested;
                sc.remove(renderId);
                if (flushWaiting) {
                    FlushCallback cb = flushCallback;
                    TPRenderManager renderMgr = (TPRenderManager) cb.renderManager;
                    renderMgr.completeFlush(renderId);
                }
            } else if (newProgramId != 0L) {
                // When the player's queue already wraps the same native pointer, nothing is
                // swapped.
                boolean isSameSession = newProgramId == ap.frameQueue.nativePointer;
                if (!isSameSession) {
                    PlayState ps = ap.currentState;
                    // While playing or skipping, the track is paused around the queue swap and
                    // then resumed, so it never reads from the old queue mid-swap. The new queue
                    // wakes the player as the old one did.
                    if (ps == PlayState.Play || ps == PlayState.Skip) {
                        AudioTrack at = ap.audioTrack;
                        if (at != null) {
                            at.pause();
                            ap.frameQueue = new JNITPAVFrameQueue(newProgramId);
                            ap.frameQueue.setCondMutex(ap.condMutex.nativeHandle);
                            ap.audioTrack.play();
                            // The return skips the plain swap below, which already happened while
                            // the track was paused.
                            return;
                        }
                    }
                    // If the player is not playing or skipping, or it has no AudioTrack, the queue
                    // is swapped without pausing anything.
                    ap.frameQueue = new JNITPAVFrameQueue(newProgramId);
                    ap.frameQueue.setCondMutex(ap.condMutex.nativeHandle);
                }
            }
        } else if (newProgramId != 0L) {
            // With no audio player yet, one is created on the reused clock and asked to play; its
            // semaphore is signalled only if it is not already in Play.
            JNITPAVFrameQueue queue = new JNITPAVFrameQueue(newProgramId);
            FlushCallback cb2 = flushCallback;
            AudioPlayer newPlayer = new AudioPlayer(renderId, queue, clock, cb2);
            ((ConcurrentHashMap) sc.players).put(Long.valueOf(renderId), newPlayer);

            PlayState state = PlayState.Play;
            AudioPlayer targetPlayer = (AudioPlayer) ((ConcurrentHashMap) sc.players).get(Long.valueOf(renderId));
            if (targetPlayer != null) {
                targetPlayer.requestedState = state;
                if (state != targetPlayer.currentState) {
                    targetPlayer.condMutex.signal();
                }
            }
        }
    }

    /*
    *设置首帧播放pts
    */
    private void setFirstPlayPTS(long renderId, long firstPts) {
        FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sessions.renderers).get(renderId);
        if (fr != null) {
            fr.firstPts = firstPts;
        }
        ResultCode.OK.getValue();
    }

    /*
    *设置渲染模式
    */
    private int setRenderMode(long renderId, int mode) {
        int result;
        // The stop modes take the two-step path and return Wait; every other mode is applied at
        // once and returns OK.
        if (mode == PlayState.Stop.getValue() || mode == PlayState.StopUntilFinish.getValue()) {
            SessionManager sm = sessions;
            // Fast path: an idle session whose audio player is missing or already stopped returns
            // OK without adding the id to renderModePending, so completeStop does nothing for this
            // call.
            if (sm.isIdle(renderId)) {
                AudioPlayer player = (AudioPlayer) ((ConcurrentHashMap) avSyncController.players).get(Long.valueOf(renderId));
                if (player == null || player.currentState == PlayState.Stop) {
                    result = ResultCode.OK.getValue();
                    return result;
                }
            }

            // Pending before either loop is woken, so the first completeStop that finds both
            // sides stopped reports it.
            renderModePending.add(renderId);
            PlayState.Companion.getClass();
            PlayState playState = RenderModeConverter.fromValue(mode);
            sessions.setPlayState(renderId, playState);

            PlayState state = RenderModeConverter.fromValue(mode);
            AudioPlayer p = (AudioPlayer) ((ConcurrentHashMap) avSyncController.players).get(Long.valueOf(renderId));
            if (p != null) {
                // requestedState carries the requested state; the semaphore is signalled only when
                // it differs from currentState, so asking for the current state again wakes
                // nothing.
                p.requestedState = state;
                if (state != p.currentState) {
                    p.condMutex.signal();
                }
            }

            // Wait means the stop is reported later through renderFinishNative from completeStop,
            // once both sides are stopped.
            result = ResultCode.Wait.getValue();
        } else {
            PlayState.Companion.getClass();
            // The same mode is applied to the session and to the audio player, but no pending set
            // is used, so nothing is reported later.
            PlayState playState2 = RenderModeConverter.fromValue(mode);
            sessions.setPlayState(renderId, playState2);

            PlayState state2 = RenderModeConverter.fromValue(mode);
            AudioPlayer p2 = (AudioPlayer) ((ConcurrentHashMap) avSyncController.players).get(Long.valueOf(renderId));
            if (p2 != null) {
                p2.requestedState = state2;
                if (state2 != p2.currentState) {
                    p2.condMutex.signal();
                }
            }

            result = ResultCode.OK.getValue();
        }
        return result;
    }

    /*
    *清空渲染，完成后通过renderFlushedNative通知，返回等待结果码
    */
    private int flush(long renderId) {
        SessionManager sm = sessions;
        FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sm.renderers).get(renderId);
        // A missing renderer leaves no video flag set, and completeFlush counts that side as done.
        if (fr != null) {
            // Marks the video side as busy flushing; completeFlush treats flushRequested as still
            // running.
            fr.flushRequested = true;
        }
        AudioPlayer player = (AudioPlayer) ((ConcurrentHashMap) avSyncController.players).get(Long.valueOf(renderId));
        if (player != null && player.currentState != PlayState.Stop) {
            // A player that is not stopped is marked flushRequested, so completeFlush holds off until
            // it clears flushRequested.
            player.flushRequested = true;
        }
        // Pending once both flags hold completion back and before either loop is woken.
        flushPending.add(renderId);
        ((SemaphoreJNI) sm.semaphore).signal();
        ResultCode.OK.getClass();

        // This part runs after the semaphore signal, so the id is already in flushPending when
        // completeFlush checks it.
        if (player != null) {
            if (player.currentState == PlayState.Stop) {
                // A stopped player's loop has ended; its side counts as done.
                player.flushRequested = false;
                FlushCallback cb = player.flushCallback;
                if (cb != null) {
                    TPRenderManager renderMgr = (TPRenderManager) cb.renderManager;
                    renderMgr.completeFlush(player.renderId);
                }
            } else {
                SemaphoreJNI sem = player.condMutex;
                if (sem != null) {
                    sem.signal();
                }
            }
        } else if (fr == null) {
            // Neither side exists to finish the flush, so it is complete at once.
            completeFlush(renderId);
        }

        // Wait is returned on every path, including those where completeFlush already notified
        // native during this call.
        ResultCode waitResult = ResultCode.Wait;
        return waitResult.getValue();
    }

    /*
    *获取渲染播放信息
    */
    private RenderPlayInfo getRenderPlayInfo(long renderId) {
        // Defaults used when the id has no clock: for an unknown id the result is
        // RenderPlayInfo(-1, -1, 1, 1, bufferDuration), with the buffer duration still read from
        // avSyncController.
        long startPts = -1L;
        long endPts = -1L;
        int rateNum = 1;
        int rateDen = 1;

        PlaybackClock clock = (PlaybackClock) renderPrograms.get(renderId);
        if (clock != null) {
            startPts = clock.startPts;
            endPts = clock.endPts;
            rateNum = clock.playRateNumerator;
            rateDen = clock.playRateDenominator;
        }

        long bufferDuration = avSyncController.getInfo(renderId).bufferDuration;
        return new RenderPlayInfo(startPts, endPts, rateNum, rateDen, bufferDuration);
    }

    /*
    *获取当前音频播放开始时的时间
    */
    private long getAudioPlayStartTime(long renderId) {
        // Taken from avSyncController's info for the id, not from the PlaybackClock.
        return avSyncController.getInfo(renderId).playStartTime;
    }

    /*
    *截图，当前仅释放信号量
    */
    private void snapshot(long renderId, String filePath, int quality) {
        SemaphoreJNI sem;
        SessionManager mgr = sessions;
        sem = (SemaphoreJNI) mgr.semaphore;
        sem.signal();
        ResultCode.OK.getValue();
    }

    /*
    *设置镜像状态
    */
    private void setMirroring(long renderId, boolean isHorizontal, boolean isVertical) {
        FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sessions.renderers).get(renderId);
        if (fr != null) {
            // A new config carrying both flags is built on every call, so each call sets
            // horizontal and vertical mirroring together.
            MirroringConfig mirror = new MirroringConfig();
            mirror.horizontal = isHorizontal;
            mirror.vertical = isVertical;
            fr.displayView.setMirroring(mirror);
        }
        ((SemaphoreJNI) sessions.semaphore).signal();
    }

    /*
    *重置音视频同步数据
    */
    private void resetAVSync(long renderId) {
        // Also runs inside completeFlush before renderFlushedNative, so the clock and sync state
        // are reset before native hears that the flush finished.
        PlaybackClock clock = (PlaybackClock) renderPrograms.get(Long.valueOf(renderId));
        if (clock != null) {
            clock.reset();
        }

        avSyncController.setState(renderId, 1, 1);

        ResultCode resultCode;
        AudioPlayer player = (AudioPlayer) ((ConcurrentHashMap) avSyncController.players).get(renderId);
        if (player != null) {
            // Clears the endOfStream mark that a Shortage event sets in avBufferAbnormal.
            player.endOfStream = false;
            resultCode = ResultCode.OK;
        } else {
            resultCode = ResultCode.Fail;
        }
        resultCode.getClass();
    }

    /*
    *重置等待区的pts
    */
    private void resetAVSync4PendingPTS(long renderId, boolean isAudio, long pendingPTS) {
        PlaybackClock clock = (PlaybackClock) renderPrograms.get(Long.valueOf(renderId));
        if (clock != null) {
            // isAudio chooses which pending pts field changes; the other one keeps its value.
            if (isAudio) {
                clock.pendingAudioPts = pendingPTS;
            } else {
                clock.pendingVideoPts = pendingPTS;
            }
        }
    }

    /*
    *获取音频缓冲时长
    */
    private int getAudioBufferDuration(long renderId) {
        // The same value that getRenderPlayInfo reports as its buffer duration.
        return avSyncController.getInfo(renderId).bufferDuration;
    }

    /*
    *设置速度
    */
    private void setSpeed(long renderId, float speed) {
        PlaybackClock clock = (PlaybackClock) renderPrograms.get(renderId);
        if (clock != null) {
            // Only the clock field is stored; the audio player is not touched here.
            clock.playSpeed = speed;
        }
    }

    /*
    *设置音视频同步模式，模式3时同步到目标时钟
    */
    private void setAVSyncMode(long renderId, int mode, long syncTargetId) {
        PlaybackClock clock = (PlaybackClock) renderPrograms.get(Long.valueOf(renderId));
        if (clock != null) {
            // The clock is reset on every mode change. Mode 3 links syncClock to the clock of
            // syncTargetId; for example, setAVSyncMode(5, 3, 7) makes clock 5 follow clock 7. Any
            // other mode, or a missing target, leaves syncClock null.
            clock.syncMode = mode;
            clock.reset();
            clock.syncClock = mode == 3 ? (PlaybackClock) renderPrograms.get(Long.valueOf(syncTargetId)) : null;
        }
    }

    /*
    *设置音量和最大
    */
    private void setVolume(long renderId, float volume, boolean isMax) {
        AudioPlayer player = (AudioPlayer) ((ConcurrentHashMap) avSyncController.players).get(renderId);
        if (player != null) {
            // isMax chooses whether the value becomes the ceiling, maxVolume, or the current
            // volume.
            if (isMax) {
                player.maxVolume = volume;
            } else {
                player.volume = volume;
            }
        }
    }

    /*
    *流结束
    */
    private void streamFinish(long renderId, boolean isAudioStream) {
        PlaybackClock clock = (PlaybackClock) renderPrograms.get(renderId);
        if (clock != null) {
            // Each stream keeps its own finished flag, so the audio and video ends are recorded
            // separately.
            if (isAudioStream) {
                clock.audioStreamFinished = true;
            } else {
                clock.videoStreamFinished = true;
            }
        }
    }

    /*
    *设置鱼眼矫正状态
    */
    private void setDewarping(long renderId, boolean enable) {
        FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sessions.renderers).get(renderId);
        if (fr != null) {
            fr.displayView.setDewarping(enable);
        }
        ((SemaphoreJNI) sessions.semaphore).signal();
        ResultCode.OK.getClass();
    }

    /*
    *操作鱼眼镜头巡航状态
    */
    private void setCruise(long renderId, boolean cruise) {
        FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sessions.renderers).get(renderId);
        if (fr != null) {
            // The boolean is passed to the view as 1 for on and 0 for off.
            int cruiseMode = cruise ? 1 : 0;
            fr.displayView.setFishEyeCruise(cruiseMode);
        }
        ((SemaphoreJNI) sessions.semaphore).signal();
        ResultCode.OK.getClass();
    }

    /*
    *设置Hazerm状态
    */
    private void setHazerm(long renderId, boolean enable) {
        FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sessions.renderers).get(renderId);
        if (fr != null) {
            // Same pattern as setDewarping: the view is updated if a renderer exists, and the
            // semaphore is signalled either way.
            fr.displayView.setHazerm(enable);
        }
        ((SemaphoreJNI) sessions.semaphore).signal();
        ResultCode.OK.getClass();
    }

    /*
    *设置参数并改变显示样式
    */
    private void changeDisplayParam(long renderId, int displayModeRaw, int paramLength, long paramPtr) {
        // The wrapper over the caller's paramPtr memory is built before the renderer check and is
        // read only when paramLength is positive.
        TPByteArrayJNI paramWrapper = new TPByteArrayJNI(paramLength, paramPtr);

        FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sessions.renderers).get(renderId);
        if (fr != null) {
            DisplayMode.Companion.getClass();
            DisplayMode mode;
            // Raw values 0 to 10 map to named modes; any other value, such as 11 or -1, becomes
            // Invalid.
            switch (displayModeRaw) {
                case 0:
                    mode = DisplayMode.Origin;
                    break;
                case 1:
                    mode = DisplayMode.Fisheye360D;
                    break;
                case 2:
                    mode = DisplayMode.Fisheye180D;
                    break;
                case 3:
                    mode = DisplayMode.FisheyeCylinder;
                    break;
                case 4:
                    mode = DisplayMode.FisheyeLongitude;
                    break;
                case 5:
                    mode = DisplayMode.FisheyeCalib;
                    break;
                case 6:
                    mode = DisplayMode.FisheyeWinPlaneTopQuad;
                    break;
                case 7:
                    mode = DisplayMode.FisheyeWinPlaneTop;
                    break;
                case 8:
                    mode = DisplayMode.FisheyeWinPlaneWall;
                    break;
                case 9:
                    mode = DisplayMode.FisheyeWinLatitude;
                    break;
                case 10:
                    mode = DisplayMode.OriginSplit;
                    break;
                default:
                    mode = DisplayMode.Invalid;
                    break;
            }
            DisplayView dv = fr.displayView;

            synchronized (dv.lock) {
                DisplayState state = dv.state;
                state.displayMode = mode;
                // A new TPByteArrayJNI of paramLength is filled from the wrapper's buffer and
                // stored as pendingParams. When paramLength is 0 or less, the previous
                // pendingParams stays.
                if (paramLength > 0) {
                    TPByteArrayJNI copy = new TPByteArrayJNI(paramLength);
                    copy.putObject(paramWrapper.getBufferPointer(), paramLength);
                    state.pendingParams = copy;
                }
                // The state is marked dirty and a render is requested while the lock is still
                // held, so the mode and params change together.
                state.dirty = true;
                dv.requestRender();
            }
        }

        ((SemaphoreJNI) sessions.semaphore).signal();
        ResultCode.OK.getClass();
    }

    /*
    *设置显示视图
    */
    private void setDisplayInfo(long renderId, boolean enabled, boolean flip, float scaleX, float scaleY, float offsetX, float offsetY) {
        // The info object is built before the lookup, and it is applied only when a renderer and
        // its view exist.
        TPDisplayInfoFishEye info = new TPDisplayInfoFishEye(enabled, flip, scaleX, scaleY, offsetX, offsetY);
        FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sessions.renderers).get(renderId);
        DisplayView dv = null;
        if (fr != null) {
            dv = fr.displayView;
        }
        if (dv != null) {
            dv.setDisplayInfo(info);
        }
    }

    /*
    *设置矫正参数列表
    */
    private void setDewarpParamList(long renderId, JNIDewarpParameter[] params) {
        FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sessions.renderers).get(renderId);
        if (fr != null) {
            // The array is handed to the view as it is, then the semaphore is signalled whether or
            // not a renderer exists.
            fr.displayView.setDewarpParameterList(params);
        }
        ((SemaphoreJNI) sessions.semaphore).signal();
        ResultCode.OK.getClass();
    }

    /*
    *获取当前显示状态
    */
    private int getDisplayMode(long renderId) {
        // Without a renderer, the value of DisplayMode.Invalid is returned.
        DisplayMode mode = DisplayMode.Invalid;
        FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sessions.renderers).get(renderId);
        if (fr != null) {
            DisplayView dv = fr.displayView;
            mode = dv.getDisplayMode();
        }
        return mode.getValue();
    }

    /*
    *获取显示参数
    */
    private TPByteArrayJNI getDisplayParam(long renderId) {
        // Null is returned when the id has no renderer.
        TPByteArrayJNI params = null;
        FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sessions.renderers).get(renderId);
        if (fr != null) {
            DisplayView dv = fr.displayView;
            params = dv.getDisplayParams();
        }
        return params;
    }

    /**
     *配置播放速率规则
     */
    private void configPlayRateRule(long renderId, int minRate, int maxRate, int windowSize, int dropInterval) {
        PlaybackClock ac = (PlaybackClock) renderPrograms.get(Long.valueOf(renderId));
        if (ac != null) {
            // A new rule replaces any earlier one. The arguments are copied in order: minRate to
            // startAfterSec, maxRate to stopAfterSec, windowSize to reportIntervalMs and
            // dropInterval to lowFpsPercent.
            PlayRateRule rule = new PlayRateRule();
            rule.startAfterSec = minRate;
            rule.stopAfterSec = maxRate;
            rule.reportIntervalMs = windowSize;
            rule.lowFpsPercent = dropInterval;
            ac.rateRule = rule;
        }
    }

    /**
     *开启或关闭播放速率统计
     */
    private void enablePlayRateStatistics(long renderId, boolean enabled) {
        PlaybackClock clock = (PlaybackClock) renderPrograms.get(Long.valueOf(renderId));
        if (clock != null) {
            // Only the flag changes; counters already gathered stay until resetPlayRateStatistics
            // runs.
            clock.statsEnabled = enabled;
        }
    }

    /**
     *重置播放速率统计
     */
    private void resetPlayRateStatistics(long renderId) {
        PlaybackClock clock = (PlaybackClock) renderPrograms.get(Long.valueOf(renderId));
        if (clock != null) {
            // After clearStats, the counters return to 0 and the three time markers to -1.
            clock.clearStats();
            clock.statCount = 0;
            clock.statTotal = 0;
            clock.statMax = 0;
            clock.lastFpsTime = -1L;
            clock.statsStartTime = -1L;
            clock.lastRateReport = -1L;
            clock.frameCount = 0L;
        }
    }

    /*
    *处理触摸事件
    */
    public int touchEvent(long renderId, int action, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, long timestamp) {
        int resultCode;
        ProgramStatus idle = ProgramStatus.Idle;

        SessionManager myMgr = sessions;
        myMgr.getClass();
        // The result starts as the Idle value, which is returned for a missing renderer or for any
        // action other than 0, 1 or 2.
        resultCode = idle.getValue();

        FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) myMgr.renderers).get(renderId);
        if (fr != null) {
            // Action 0 passes arg1 as the event action and arg2 and arg3, normalized by the state,
            // to the program; the program's status is returned and stored as the zoom status.
            if (action == 0) {
                DisplayView dv = fr.displayView;
                Object lock = dv.lock;
                synchronized (lock) {
                    DisplayState state = dv.state;
                    state.getClass();
                    int status = idle.getValue();

                    JNIGLProgram prog = state.program;
                    int eventAction;
                    if (prog != null) {
                        float normX = state.toNormalizedX(arg2);
                        float normY = state.toNormalizedY(arg3);
                        eventAction = arg1;
                        int eventType = prog.handleTouchEvent(eventAction, normX, normY, timestamp);
                        ProgramStatus.Companion.getClass();
                        state.zoomStatus = ProgramModeConverter.fromValue(eventType);

                        status = eventType;
                    }

                    dv.requestRender();
                    resultCode = status;
                }
            } else if (action == 1) {
                resultCode = fr.displayView.mapRect(arg1, arg2, arg3, arg4, arg5);
            } else if (action == 2) {
                resultCode = fr.displayView.mapPoint(arg2, arg3, arg6);
            }
        }

        // Signalled on every path, including when no renderer exists.
        SemaphoreJNI sem = (SemaphoreJNI) myMgr.semaphore;
        sem.signal();
        return resultCode;
    }

    //#########################################//
    //############ inner method ###############//
    //#########################################//

    // 新建渲染会话时登记渲染id
    public final void register(long renderId) {
        // Only logs the id; nothing is stored.
        Logger.debug("TPRenderManager", "register render(" + renderId + ")");
    }

    // 按渲染id查找播放器，找不到时使用-1对应的默认播放器
    public final PlayerHolder getPlayer(long renderId) {
        // An exact entry wins over the fallback. With {5: B, -1: A}, id 5 gives B and id 9 gives
        // A; with an empty map the result is null.
        if (playersByRender.containsKey(Long.valueOf(renderId))) {
            return (PlayerHolder) playersByRender.get(Long.valueOf(renderId));
        }
        if (playersByRender.containsKey(-1L)) {
            return (PlayerHolder) playersByRender.get(-1L);
        }
        return null;
    }

    // 音频与视频都清空完成后通知native
    public final void completeFlush(long renderId) {
        // Notifies native only after flush() has queued this id and both sides are done: the audio
        // player and the frame renderer no longer have flushRequested set. A missing
        // player or renderer counts as done. The id leaves flushPending before renderFlushedNative
        // runs, so a later call for the same id does not notify again.
        CopyOnWriteArraySet pfs = flushPending;
        if (pfs.contains(Long.valueOf(renderId))) {
            boolean running = false;
            AudioPlayer player = (AudioPlayer) ((ConcurrentHashMap) avSyncController.players).get(Long.valueOf(renderId));
            if (player != null) {
                running = player.flushRequested;
            }

            if (!running) {
                FrameRenderer fr = (FrameRenderer) ((ConcurrentHashMap) sessions.renderers).get(renderId);
                if (fr != null) {
                    running = fr.flushRequested;
                } else {
                    running = false;
                }

                if (!running) {
                    pfs.remove(Long.valueOf(renderId));
                    // The sync state is reset before renderFlushedNative, so native is told only
                    // after the clock, sync state and end-of-stream flag are cleared.
                    resetAVSync(renderId);
                    renderFlushedNative(renderId);
                }
            }
        }
    }

    // 音频与视频都停止后释放资源并通知native
    public final void completeStop(long renderId) {
        // Acts only on ids placed in renderModePending by setRenderMode's stop branch; any other
        // id returns at once.
        CopyOnWriteArraySet modePending = renderModePending;
        if (modePending.contains(Long.valueOf(renderId))) {
            boolean allReady = true;

            AudioPlayer audioPlayer = (AudioPlayer) ((ConcurrentHashMap) avSyncController.players).get(Long.valueOf(renderId));
            // A missing audio player counts as stopped, so only the session's idle state decides.
            if (audioPlayer != null) {
                PlayState stopState = PlayState.Stop;
                allReady = audioPlayer.currentState == stopState;
            }

            if (allReady) {
                SessionManager sm = sessions;
                allReady = sm.isIdle(renderId);

                if (allReady) {
                    // The id is removed before any teardown, so a repeated call for the same id
                    // finds nothing pending and does nothing.
                    modePending.remove(Long.valueOf(renderId));

                    ConcurrentHashMap renderers = (ConcurrentHashMap) sessions.renderers;
                    FrameRenderer fr = (FrameRenderer) renderers.get(Long.valueOf(renderId));
                    if (fr != null) {
                        // The renderer is shut down before it leaves the map; after that the
                        // semaphore is signalled and the audio player and clock are dropped.
                        fr.shutdown();
                        renderers.remove(Long.valueOf(renderId));
                    }

                    ((SemaphoreJNI) sessions.semaphore).signal();

                    avSyncController.remove(renderId);

                    PlaybackClock targetClock = (PlaybackClock) renderPrograms.get(Long.valueOf(renderId));
                    if (targetClock != null) {
                        targetClock.reset();
                        renderPrograms.remove(Long.valueOf(renderId));
                    }

                    // Runs last, after the renderer, audio player and clock for this id are gone.
                    renderFinishNative(renderId);
                }
            }
        }
    }

}
