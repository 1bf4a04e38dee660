// Stand-in for the camera vendor's RTC SDK (com.ez.ezrtc): the RTC session; only the statics that dead branches name, which do nothing.
package com.ez.ezrtc.impl;

import com.ez.basertc.RTCConstant;
import com.ez.basertc.utils.audiorouter.EZAudioRouterMenu;
import com.ez.basertc.view.VideoCanvasView;

public class EZRtcImpl {
    public static void b(EZRtcImpl impl, EZAudioRouterMenu menu) {
    }

    public static void f(EZRtcImpl impl, VideoCanvasView view, int value) {
    }

    public static void g(EZRtcImpl impl, RTCConstant.EnterMeetingParam param) {
    }
}
