package com.jaltatia.smbdeveplatsdk.bean;

public interface SmartConfigCallback {
    void callback(int error, DeviceBeanFromOnvif smartConfigResultDeviceBean);
}
