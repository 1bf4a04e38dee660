/*
 * Broadcast receiver base that listens for headset plug, becoming-noisy, Bluetooth adapter,
 * connection, SCO audio and A2DP changes, and hands each matching intent to the subclass through
 * onPackageChanged. register and unregister are synchronized and guarded by mIsRegistered, so
 * repeated calls do nothing. The context saved by register is the one used to unregister, and it
 * is cleared afterward.
 */
package com.ez.ezrtc.utils.audiorouter;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public abstract class EZHeadsetReceiver extends BroadcastReceiver {

    private boolean mIsRegistered = false;
    private Context mContext;

    private void registerHeadsetReceiver() {
        IntentFilter backgroundBroadcastFilter = new IntentFilter();
        //Headset plug in/out broadcast
        backgroundBroadcastFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        //Bluetooth adapter state changed broadcast
        backgroundBroadcastFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        //Headset pull out broadcast
        backgroundBroadcastFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        //Bluetooth connection state changed broadcast
        backgroundBroadcastFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        // SCO audio state updates, for Bluetooth call audio links.
        backgroundBroadcastFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        //Bluetooth connection status a2dp
        backgroundBroadcastFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);

        mContext.registerReceiver(this, backgroundBroadcastFilter);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // onReceive is final, so subclasses react only through onPackageChanged; the context
        // argument is not passed on.
        onPackageChanged(intent);
    }

    public abstract void onPackageChanged(Intent intent);

    public synchronized void register(Context context) {
        if (!mIsRegistered) {
            mIsRegistered = true;
            // Stored before registering because registerHeadsetReceiver reads mContext, and
            // unregister must later use this same context.
            mContext = context;
            registerHeadsetReceiver();
        }
    }

    public synchronized void unregister() {
        if (mIsRegistered) {
            mIsRegistered = false;
            mContext.unregisterReceiver(this);
            // Dropping the reference lets the context be released; a later register may supply a
            // different one.
            mContext = null;
        }
    }
}
