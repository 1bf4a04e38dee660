/*
 * Callback carrying an error code, two separate counts, total and resultSize, and a channel-device
 * list.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface GetChannelDeviceListCallback {
    void callback(int error, int total, int resultSize, ArrayList<LorvaTecSDKChannelDevice> channelDevice);
}
