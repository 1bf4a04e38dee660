/*
 * A process-wide registry mapping each login observer to the device id it watches. Subscribing the
 * same observer again replaces its device id, unSubscribe removes it, and both calls lock the
 * instance.
 */
package com.lorreno.opensdk.media;

import java.util.HashMap;
import java.util.Map;

/**
 * Observers of the device library's logins, each for one device.
 */
public class LoginListener {
    private static final LoginListener INSTANCE = new LoginListener();
    private final Map<ILoginObserver, String> observers = new HashMap<>();

    public interface ILoginObserver {
        void onNetSDKDisconnect(String devId);

        void onLoginResult(int loginError, String devId, int channel);
    }

    public static LoginListener getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(ILoginObserver observer, String devId) {
        observers.put(observer, devId);
    }

    public synchronized void unSubscribe(ILoginObserver observer) {
        observers.remove(observer);
    }
}
