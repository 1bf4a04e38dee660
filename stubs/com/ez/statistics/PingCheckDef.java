// Stand-in for the camera vendor's RTC SDK (com.ez.statistics): ping check request and response; declared for branches nothing reaches.
package com.ez.statistics;

public final class PingCheckDef {
    public static class PingCheckReq {
    }

    public static class PingCheckRsp {
    }
}
