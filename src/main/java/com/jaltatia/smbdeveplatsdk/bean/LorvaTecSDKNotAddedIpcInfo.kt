/*
 * Describes a discovered device that has not been added yet. It carries string identity and
 * address fields plus an integer activation status, all parcelable. The fields are written and
 * read in constructor order.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @desc 未添加的ipc
 */
open class LorvaTecSDKNotAddedIpcInfo(
    // 唯一标识ipc id
    var uuid: String = "",

    // 设备名称
    var name: String = "",

    // IP地址
    var ip: String = "",

    // 端口号
    var port: String = "",

    // 连接协议
    var connectProtocol: String = "",

    // 激活状态
    var activateStatus: Int = 0
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LorvaTecSDKNotAddedIpcInfo> = Creator()
    }

    class Creator : Parcelable.Creator<LorvaTecSDKNotAddedIpcInfo> {
        /**
         * Each readString()!! throws if the stored string is null. The writer only writes the
         * non-null String properties.
         */
        override fun createFromParcel(parcel: Parcel) = LorvaTecSDKNotAddedIpcInfo(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<LorvaTecSDKNotAddedIpcInfo>(size)
    }

    /**
     * These writes must stay in the same order as the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(uuid)
        writeString(name)
        writeString(ip)
        writeString(port)
        writeString(connectProtocol)
        // Written last, so readInt is the last read.
        writeInt(activateStatus)
    }

    override fun describeContents() = 0
}
