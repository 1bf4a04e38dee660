package com.jaltatia.smbdeveplatsdk.bean

/**
 * 设备信息，用于Onboarding过程
 */
class DeviceBeanForOnboarding(
    //是否为无线设备
    val isSupportAp: Boolean,
    //ap短连接上设备所需的时间
    val connectTime: Int,
    //设备mac
    val deviceMac: String,
    //错误码
    val errorCode: Int,
    //设备Id
    val deviceID: Long
)
