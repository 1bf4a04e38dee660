/*
 * Callback carrying an error code, a boolean named ipInfoResultList and a
 * LorvaTecSDKNotAddedIpcInfo list.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface GetNVRNotAddedIpcInfoCallback {
    void callback(int error, boolean ipInfoResultList, ArrayList<LorvaTecSDKNotAddedIpcInfo> notAddedIpcInfoList);
}
