/*
 * Reports the failure of one device channel when its recorded-date list is fetched, and is
 * Parcelable so that it can be passed between components. The defaults are an empty code and mac,
 * channel 1 and error code -1.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 获取通道信息所在日期列表各通道的处理失败响应
 */
class DeviceVideoFailInfo(
    val qrCode: String = "",//码
    val mac: String = "",//mac地址
    val channelId: Int = 1, //通道号
    val errorCode: Int = -1,//错误码
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(qrCode)
            writeString(mac)
            writeInt(channelId)
            writeInt(errorCode)
        }
    }

    companion object CREATOR: Parcelable.Creator<DeviceVideoFailInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceVideoFailInfo {
            return parcel.run {
                // Reads positionally in write order (qrCode, mac, channelId, errorCode); a null
                // string in the parcel makes the !! throw.
                DeviceVideoFailInfo(readString()!!, readString()!!, readInt(), readInt())
            }
        }

        override fun newArray(size: Int): Array<DeviceVideoFailInfo?> {
            return arrayOfNulls(size)
        }
    }
}
