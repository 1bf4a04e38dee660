// Stand-in for the camera vendor's RTC SDK (com.ez.statistics): the ping checker; only the static b a dead branch names, which does nothing.
package com.ez.statistics;

public class PingImp {
    public static void b(PingImp ping, PingCheckDef.PingCheckRsp response, boolean[] done) {
    }
}
