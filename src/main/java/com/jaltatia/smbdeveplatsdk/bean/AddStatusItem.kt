package com.jaltatia.smbdeveplatsdk.bean

import com.google.gson.annotations.SerializedName

/**
 * mac以及对应添加状态
 */
class AddStatusItem(
    /**
     * 添加状态
     */
    @SerializedName("addedStatus")
    val addedStatus: Int = 0,

    /**
     * mac地址
     */
    @SerializedName("mac")
    val mac: String = "",
)
