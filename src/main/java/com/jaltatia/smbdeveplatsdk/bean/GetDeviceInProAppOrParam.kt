/*
 * Collects the OR conditions for querying the devices under a region in the Pro app, as name,
 * model, ip, mac and region-name match strings, and carries them as a Parcelable. All five fields
 * are mutable and default to empty strings.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 在Pro应用中查询分组下设备列表的查询的或条件参数体
 */
class GetDeviceInProAppOrParam(
    var deviceNameLike : String = "",//设备名称
    var deviceModelLike: String = "",//设备型号
    var ipLike: String = "",//ip地址需要模糊搜索字段
    var macLike: String ="",//设备mac需要模糊搜索字段
    var regionNameLike: String = ""//分组名称
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(deviceNameLike)
            writeString(deviceModelLike)
            writeString(ipLike)
            writeString(macLike)
            writeString(regionNameLike)
        }
    }

    companion object CREATOR: Parcelable.Creator<GetDeviceInProAppOrParam> {
        override fun createFromParcel(parcel: Parcel): GetDeviceInProAppOrParam {
            return parcel.run {
                // Every field is a string, so a changed read or write order would not fail but
                // would put values into the wrong fields; the !! throws on a null string.
                GetDeviceInProAppOrParam(readString()!!, readString()!!, readString()!!, readString()!!, readString()!!)
            }
        }

        override fun newArray(size: Int): Array<GetDeviceInProAppOrParam?> {
            return arrayOfNulls(size)
        }
    }
}
