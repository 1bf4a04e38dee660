// Stand-in for the camera vendor's RTC SDK (com.ez.ezrtc): the audio router; only the statics AudioRouterTask names, which do nothing.
package com.ez.ezrtc.utils.audiorouter;

public class EZAudioRouterUtil {
    public static void applyPrimaryRoute(EZAudioRouterUtil router) {
    }

    public static void applySecondaryRoute(EZAudioRouterUtil router) {
    }
}
