package com.jaltatia.smbdeveplatsdk.bean;

public interface SetTriggerManualMsgAlarmCallback {

    void callback(int error, int status);

}
