// Stand-in for the camera vendor's RTC SDK (com.ez.player): voice talk; only the static a dead branch names, which does nothing.
package com.ez.player;

import com.ez.statistics.PingCheckDef;

public class EZVoiceTalk {
    public static void a(EZVoiceTalk talk, PingCheckDef.PingCheckRsp[] responses, PingCheckDef.PingCheckReq request) {
    }
}
