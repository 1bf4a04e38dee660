/*
 * The base class for play windows. initPlayWindow must run first: it stores winID, creates the
 * PlayWindow and adds a TextureView or SurfaceView to the parent. uninitPlayWindow stops the
 * player, drops its observers and takes the view out of whatever parent holds it. The audio calls
 * ask the subclass's proxy() for its state and act only when playState is "PLAYING", returning
 * false otherwise. Snapshot and recording go straight to the PlayWindow and return false before
 * init.
 */
package com.lorreno.opensdk.media;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.common.play.PlayWindow;
import com.lorreno.opensdk.base.BasePlayProxy;

/**
 * What the live and record windows share: the render view in the caller's layout, the player
 * behind it, and sound, snapshot and local recording of what it plays. Sound can be switched only
 * while the picture plays.
 */
public abstract class LCOpenSDK_PlayWindow {
    protected PlayWindow playWindow;
    protected int winID;
    private View renderView;

    public void initPlayWindow(Context context, ViewGroup parent, int winID, boolean useTextureView) {
        this.winID = winID;
        playWindow = new PlayWindow();
        renderView = useTextureView ? new TextureView(context) : new SurfaceView(context);
        parent.addView(renderView);
    }

    /** The proxy now playing in this window, or null. */
    protected abstract BasePlayProxy<?> proxy();

    public void uninitPlayWindow() {
        // Before initPlayWindow there is nothing to stop, so the call returns quietly.
        if (playWindow == null) {
            return;
        }
        playWindow.stop();
        playWindow.deleteObservers();
        // Uses the view's current parent rather than the one given at init, so a view moved
        // elsewhere is still removed.
        if (renderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
    }

    public boolean playAudio() {
        if (!playing()) {
            return false;
        }
        playWindow.playAudio();
        return true;
    }

    public boolean stopAudio() {
        if (!playing()) {
            return false;
        }
        playWindow.stopAudio();
        return true;
    }

    public boolean snapShot(String path) {
        return playWindow != null && playWindow.snapShot(path);
    }

    public boolean startRecord(String path, int recordType, long maxSize) {
        return playWindow != null && playWindow.startRecord(path, recordType, maxSize);
    }

    public boolean stopRecord() {
        return playWindow != null && playWindow.stopRecord();
    }

    /**
     * A null proxy, or any other state such as "LOADING" or "PAUSE", counts as not playing.
     */
    private boolean playing() {
        BasePlayProxy<?> proxy = proxy();
        return proxy != null && "PLAYING".equals(proxy.playState);
    }
}
