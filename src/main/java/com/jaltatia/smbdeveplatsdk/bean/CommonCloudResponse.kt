package com.jaltatia.smbdeveplatsdk.bean

/**
 * 通用Cloud数据协议的响应
 */
class CommonCloudResponse(
    /**
     * 错误码
     */
    val error: Int = 0,
    /**
     * cloud返回的响应数据体，默认为空字符串
     */
    val data: String = ""
)
