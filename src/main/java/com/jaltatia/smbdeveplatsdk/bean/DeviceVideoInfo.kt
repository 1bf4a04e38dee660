/*
 * Holds the list of recorded dates for one device channel, identified by qrCode, mac and
 * channelId, and is Parcelable so that it can be passed between components. dates defaults to an
 * empty list, not null.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * 设备Id加通道请求日期列表的查询结果
 */
class DeviceVideoInfo(
    val qrCode: String = "",//码
    val mac: String = "",//mac地址
    val channelId : Int = 1, //通道号
    val dates: ArrayList<String> = arrayListOf(),//日期列表
    ) :Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(qrCode)
            writeString(mac)
            writeInt(channelId)
            // The list must be read back with createStringArrayList, which pairs with
            // writeStringList, as createFromParcel does.
            writeStringList(dates)
        }
    }

    companion object CREATOR: Parcelable.Creator<DeviceVideoInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceVideoInfo {
            return parcel.run {
                DeviceVideoInfo(readString()!!, readString()!!, readInt(), createStringArrayList()!!)
            }
        }

        override fun newArray(size: Int): Array<DeviceVideoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
