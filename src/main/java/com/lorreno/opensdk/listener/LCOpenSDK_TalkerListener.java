/*
 * Base class for voice-talk callbacks; a subclass overrides only the methods it needs.
 */
package com.lorreno.opensdk.listener;

/**
 * Voice-talk callbacks. Every method does nothing until overridden.
 */
public class LCOpenSDK_TalkerListener {
    public void onTalkPlayReady() {}

    public void onTalkResult(String errorCode, int type) {}
}
