/*
 * Each proxy fixes its window, its number and a fresh context when it is built. Player events
 * carry a context, so mContext is what names the proxy's current play, and generateContext
 * supplies a new one for a new play.
 */
package com.lorreno.opensdk.base;

import android.os.Handler;
import android.os.Looper;

import com.lorreno.common.play.PlayWindow;

import java.lang.ref.WeakReference;
import java.util.Observer;
import java.util.UUID;

/**
 * What the live and record play proxies share: the window they drive, its number, the listener,
 * the play state and the context of the current play. A proxy that is an Observer is subscribed to
 * the window's player events.
 */
public abstract class BasePlayProxy<T extends BasePlayCallback> {
    public String playState = "STOPPED";
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread reports to
     * the proxy.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public T playListener;
    public final int winID;
    /**
     * Held weakly, so the proxy does not keep a discarded window alive; get() can return null.
     */
    public final WeakReference<PlayWindow> weakPlayWindow;
    public String mContext;

    public BasePlayProxy(PlayWindow playWindow, int winID) {
        this.weakPlayWindow = new WeakReference<>(playWindow);
        this.winID = winID;
        this.mContext = generateContext();
        // Only subclasses that implement java.util.Observer subscribe, and only for them does a
        // null playWindow throw here.
        if (this instanceof Observer) {
            playWindow.addObserver((Observer) this);
        }
    }

    public String generateContext() {
        return UUID.randomUUID().toString();
    }

    public abstract void onPlayFail(String result, String errorMsg, int errorType);

    public abstract void onPlayLoading();

    public abstract void setPlayListener(T playListener);
}
