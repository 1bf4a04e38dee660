/*
 * Sends the PTZ request on the caller's thread with RunnableRest.TIMEOUT and only logs the result
 * code. streamAddr appears only in the log line, a null response logs "null", and the caller gets
 * nothing back.
 */
package com.lorreno.opensdk.media;

import com.lorreno.common.log.LCLogger;
import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.media.rest.RunnableRest;

/**
 * Sends a PTZ move of the live stream's device to the platform.
 */
public class ModifyPTZControllerInfo {
    public void actionPTZControl(String streamAddr, PTZControllerInfo info) {
        BaseResponse response = LCOpenSDK_Api.request(info, RunnableRest.TIMEOUT);
        LCLogger.d("ModifyPTZControllerInfo", "controlMovePTZ stream:" + streamAddr + " result:"
                + (response == null ? null : response.getApiRetCode()));
    }
}
