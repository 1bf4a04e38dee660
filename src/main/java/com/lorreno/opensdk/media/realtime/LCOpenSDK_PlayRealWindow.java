/*
 * Unlike the playback window, the proxy is made once in initPlayWindow and kept for the window's
 * life. Every other method must therefore run after initPlayWindow, or it throws
 * NullPointerException on realProxy. Each public call forwards straight to the proxy, and play
 * passes its own method name as the interface name.
 */
package com.lorreno.opensdk.media.realtime;

import android.content.Context;
import android.view.ViewGroup;

import com.lorreno.opensdk.base.BasePlayProxy;
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.PTZControllerInfo;
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener;

/**
 * Live view of one device channel, played through PlayRealProxy.
 */
public class LCOpenSDK_PlayRealWindow extends LCOpenSDK_PlayWindow {
    private PlayRealProxy realProxy;

    @Override
    public void initPlayWindow(Context context, ViewGroup parent, int winID, boolean useTextureView) {
        // super runs first so playWindow exists before the proxy is built on it.
        super.initPlayWindow(context, parent, winID, useTextureView);
        realProxy = new PlayRealProxy(playWindow, winID);
    }

    @Override
    protected BasePlayProxy<?> proxy() {
        return realProxy;
    }

    public void setPlayRealListener(LCOpenSDK_PlayRealListener listener) {
        // The listener goes straight to the proxy; the window keeps no copy of it.
        realProxy.setPlayListener(listener);
    }

    public void playRtspReal(LCOpenSDK_ParamReal param) {
        realProxy.playRtspReal(param, "playRtspReal");
    }

    public void stopRtspReal(boolean isChangeUI) {
        realProxy.stopRtspReal(isChangeUI);
    }

    public void controlMovePTZ(PTZControllerInfo info) {
        realProxy.controlMovePTZ(info);
    }
}
