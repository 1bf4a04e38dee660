/*
 * Holds the extra parameters for cloud playback and turns them into JSON through toString, with
 * Gson annotations choosing the JSON keys. The @Transient fields (uid, ak, streamAddr and the
 * preciseSeek flag) are left out of the JSON. uid and ak reach it only when joined into
 * authUsrName, which toString fills just before serializing. equals and hashCode compare the nine
 * constructor values but ignore preciseSeekStatus, authUsrName and regionId.
 */
package com.lorreno.opensdk.media.cloud

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * 存放云回放播放中需要用到的额外参数
 */
data class LCOpenSDK_CloudExtraInfo(
    /**
     * 云回放录像解密密钥数组
     */
    @SerializedName("psw_array")
    val pswArray: List<String> = ArrayList(),

    /**
     * 录像业务类型，默认为0
     */
    @SerializedName("business_type")
    var businessType: Int = 0,

    /**
     * 是否进行精准读取，默认不进行
     */
    @Transient
    private val preciseSeek: Boolean = false,

    /**
     * 录像文件名
     */
    @SerializedName("m3uPath")
    var m3uPath: String? = null,

    /**
     * 该云回放录像片段对应设备或用户的id
     */
    @Transient
    var uid: String? = null,

    /**
     * 该云回放录像片段对应设备或用户的ak
     */
    @Transient
    var ak: String? = null,

    /**
     * 该云回放录像片段对应的码流地址
     */
    @Transient
    var streamAddr: String? = null,

    /**
     * 回放的token
     */
    @SerializedName("fileToken")
    var fileToken: String? = null,

    /**
     * 回放的有效期
     */
    @SerializedName("expireTime")
    var expireTime: String? = null
) : Serializable {

    /**
     * Set once from preciseSeek at construction, true giving 1 and false giving 0. Changing it
     * later does not change preciseSeek or equality.
     */
    @SerializedName("preciseSeek")
    var preciseSeekStatus: Int = if (preciseSeek) 1 else 0

    /**
     * 序列化时由uid和ak拼接而成
     */
    @SerializedName("authUsrName")
    internal var authUsrName: String = ""

    /**
     * Starts empty and is written as "" in the JSON unless a caller sets it.
     */
    @SerializedName("regionId")
    var regionId: String = ""


    /**
     * Uses the same nine fields as equals, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result: Int = pswArray.hashCode()
        result = 31 * result + businessType
        result = 31 * result + preciseSeek.hashCode()
        result = 31 * result + (m3uPath?.hashCode() ?: 0)
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + (ak?.hashCode() ?: 0)
        result = 31 * result + (streamAddr?.hashCode() ?: 0)
        result = 31 * result + (fileToken?.hashCode() ?: 0)
        result = 31 * result + (expireTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Overwrites authUsrName on each call. For example, uid "u1" and ak "k1" give u1\k1, and a
        // null uid gives null\k1.
        authUsrName = "$uid${'\\'}$ak"
        return Gson().toJson(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LCOpenSDK_CloudExtraInfo) return false
        if (pswArray != other.pswArray) return false
        if (businessType != other.businessType) return false
        if (preciseSeek != other.preciseSeek) return false
        if (m3uPath != other.m3uPath) return false
        if (uid != other.uid) return false
        if (ak != other.ak) return false
        if (streamAddr != other.streamAddr) return false
        if (fileToken != other.fileToken) return false
        if (expireTime != other.expireTime) return false
        return true
    }
}
