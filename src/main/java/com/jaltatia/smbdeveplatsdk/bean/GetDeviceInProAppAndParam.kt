/*
 * Collects the AND conditions for querying the devices under a region in the Pro app. The fields
 * are mutable, so callers can fill them one by one before passing the object as a Parcelable.
 * deviceStatus and hasChild default to -1, and the string fields default to empty strings.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * 在Pro应用中查询分组下设备列表的查询的与条件参数体
 */
class GetDeviceInProAppAndParam(
    var regionId : String = "",//分组ID
    var deviceStatus: Int = -1,//在线状态
    var ipFloor: String = "",//ip地址下限
    var ipCeilling: String ="",//ip地址上限
    var hasChild: Int = -1,//是否包含子分组内容
    var deviceTypes: ArrayList<String> = arrayListOf()//设备类型列表
    ):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(regionId)
            writeInt(deviceStatus)
            writeString(ipFloor)
            writeString(ipCeilling)
            writeInt(hasChild)
            writeStringList(deviceTypes)
        }
    }

    companion object CREATOR: Parcelable.Creator<GetDeviceInProAppAndParam> {

        override fun createFromParcel(parcel: Parcel): GetDeviceInProAppAndParam {
            return parcel.run {
                // Arguments are positional and follow the write order; swapping the two Int reads
                // or the three String reads would silently put values into the wrong fields.
                GetDeviceInProAppAndParam(readString()!!, readInt(), readString()!!, readString()!!, readInt(), createStringArrayList()!!)
            }
        }

        override fun newArray(size: Int): Array<GetDeviceInProAppAndParam?> {
            return arrayOfNulls(size)
        }
    }
}
