package com.jaltatia.smbdeveplatsdk.bean

/**
 * 设备密码登录响应
 */
class DevLoginResponse(
    /**
     * 错误码
     */
    val error: Int,
    /**
     * 最大尝试次数
     */
    val maxTime: Int,
    /**
     * 剩余尝试次数
     */
    val remainTime: Int,
    /**
     * 设备Id
     */
    val deviceID: String
)
