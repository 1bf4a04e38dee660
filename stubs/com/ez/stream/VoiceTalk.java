// Stand-in for the camera vendor's RTC SDK (com.ez.stream): the voice talk stream; only the static a dead branch names, which does nothing.
package com.ez.stream;

import java.util.concurrent.atomic.AtomicInteger;

public class VoiceTalk {
    public static void a(VoiceTalk talk, AtomicInteger state) {
    }
}
