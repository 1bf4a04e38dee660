/*
 * At most one proxy exists at a time, because each play method stops and clears both before
 * creating its own kind. proxy() hands the base window whichever is set. The listener is kept in a
 * field so it can be attached to every new proxy. Stopping removes the proxy from the window's
 * observers and drops both references.
 */
package com.lorreno.opensdk.media.playback;

import com.lorreno.opensdk.base.BasePlayProxy;
import com.lorreno.opensdk.media.LCOpenSDK_ParamCloudRecord;
import com.lorreno.opensdk.media.LCOpenSDK_ParamDeviceRecord;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.cloud.PlayCloudProxy;
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener;
import com.lorreno.opensdk.media.dev.PlayDevProxy;

/**
 * Playback of a record, from the device (PlayDevProxy) or from the cloud (PlayCloudProxy). The
 * proxy is made for the kind of record played; the controls act on it and do nothing before a
 * record is played.
 */
public class LCOpenSDK_PlayBackWindow extends LCOpenSDK_PlayWindow {
    private PlayDevProxy devProxy;
    private PlayCloudProxy cloudProxy;
    private LCOpenSDK_PlayBackListener listener;

    @Override
    protected BasePlayProxy<?> proxy() {
        // Returns null before any play and after a stop.
        return devProxy != null ? devProxy : cloudProxy;
    }

    public void setPlayBackListener(LCOpenSDK_PlayBackListener listener) {
        // Stored even without a proxy, so a later play can attach it; a null listener is stored
        // but not pushed, so the current proxy keeps its previous one.
        this.listener = listener;
        if (listener != null && devProxy != null) {
            devProxy.setPlayListener(listener);
        } else if (listener != null && cloudProxy != null) {
            cloudProxy.setPlayListener(listener);
        }
    }

    public void playRecordStream(LCOpenSDK_ParamDeviceRecord param) {
        if (devProxy == null) {
            // When a cloud record is playing, stops it synchronously and clears cloudProxy first,
            // keeping the one-proxy rule.
            stopRecordStream(true);
            devProxy = new PlayDevProxy(playWindow, winID);
            // Re-applies the saved listener to the freshly made proxy.
            setPlayBackListener(listener);
        }
        // A second device play reuses the existing proxy, with no stop in between.
        devProxy.playDevRecord(param, "playRecordStream");
    }

    public void playRecordStream(LCOpenSDK_ParamCloudRecord param) {
        if (cloudProxy == null) {
            stopRecordStream(true);
            cloudProxy = new PlayCloudProxy(playWindow, winID);
            setPlayBackListener(listener);
        }
        cloudProxy.playCloud(param, "playRecordStream");
    }

    /**
     * The proxy is let go, so a later record of either kind starts afresh.
     */
    public void stopRecordStream(boolean sync) {
        // Only one branch can run since at most one proxy is set; deleteObserver stops the dropped
        // proxy from getting further updates from the window.
        if (devProxy != null) {
            devProxy.stopDevRecord(sync);
            playWindow.deleteObserver(devProxy);
        } else if (cloudProxy != null) {
            cloudProxy.stopCloud(sync);
            playWindow.deleteObserver(cloudProxy);
        }
        // Both are cleared even when neither was set, so calling stop twice does no harm.
        devProxy = null;
        cloudProxy = null;
    }

    public void pauseAsync() {
        if (devProxy != null) {
            devProxy.pause(true);
        } else if (cloudProxy != null) {
            // The cloud proxy's pause takes no flag.
            cloudProxy.pause();
        }
    }

    public void resumeAsync() {
        if (devProxy != null) {
            devProxy.resume(true);
        } else if (cloudProxy != null) {
            cloudProxy.resume();
        }
    }

    public void setPlaySpeed(float speed) {
        if (devProxy != null) {
            devProxy.setPlaySpeed(speed);
        } else if (cloudProxy != null) {
            cloudProxy.setPlaySpeed(speed);
        }
    }

    /**
     * Seconds from the start of the record.
     */
    public void seek(int seconds) {
        if (devProxy != null) {
            // The int is widened to long and passed with block false; the cloud path gets the
            // seconds unchanged.
            devProxy.seek(seconds, false);
        } else if (cloudProxy != null) {
            cloudProxy.seek(seconds);
        }
    }
}
