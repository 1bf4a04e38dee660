// Stand-in for the camera vendor's RTC SDK (com.ez.ertcengine): the RTC engine; only the statics that dead branches name, which do nothing.
package com.ez.ertcengine.impl;

import com.ez.basertc.RTCCallBack;
import com.ez.basertc.RTCConstant;
import com.ez.ertcengine.ERTCEngine;

public class ERTCEngineImpl implements ERTCEngine {
    public static void b(ERTCEngineImpl engine, RTCConstant.RTCEngineConfig config, ERTCEngine.OnInitListener listener) {
    }

    public static void c(ERTCEngineImpl engine, String first, String second, String third, RTCCallBack callBack) {
    }

    public static void d(ERTCEngineImpl engine, RTCConstant.EnterParam param, RTCConstant.Scene scene) {
    }
}
