/*
 * Live-play proxy contract: the stream's device, channel and P2P flag, plus start and stop.
 */
package com.lorreno.opensdk.media.realtime

import com.lorreno.opensdk.media.LCOpenSDK_ParamReal

/**
 * Live play of one window.
 */
interface IPlayRealProxy {
    val channelId: Int
    val deviceId: String?
    val isP2P: Boolean

    fun playRtspReal(param: LCOpenSDK_ParamReal, interfaceName: String)

    fun stopRtspReal(isChangeUI: Boolean)
}
