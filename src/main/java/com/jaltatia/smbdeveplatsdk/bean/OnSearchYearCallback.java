/*
 * Callback carrying an int year, a DeviceVideoInfo list and a separate DeviceVideoFailInfo list.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.util.ArrayList;

public interface OnSearchYearCallback {
    void onSearchYearCallback(int initYear, ArrayList<DeviceVideoInfo> initInfoList, ArrayList<DeviceVideoFailInfo> failInfosList);
}
