// Stand-in for the camera vendor's RTC SDK (com.ez.basertc): RTC parameter types; declared for branches nothing reaches.
package com.ez.basertc;

public final class RTCConstant {
    public static class EnterMeetingParam {
    }

    public static class EnterParam {
    }

    public enum Scene {
        MEETING, TALK
    }

    public static class RTCEngineConfig {
    }
}
