/*
 * Bound to the looper given, so its messages run on that looper's thread.
 */
package com.lorreno.common.net;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler a caller passes to receive the results of the SDK's background work.
 */
public class LCBusinessHandler extends Handler {
    public LCBusinessHandler(Looper looper) {
        super(looper);
    }
}
