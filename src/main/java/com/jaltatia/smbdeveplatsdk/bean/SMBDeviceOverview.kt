/*
 * Carries two device counts, total and online, across Android Parcels. writeToParcel and
 * createFromParcel must use the same order, total then online, or the two counts swap.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

data class SMBDeviceOverview(
    var totalDevNum: Int = 0, // 总设备数
    var totalDevOnlineNum: Int = 0 // 在线设备数
) : Parcelable {
    /**
     * Returns 0 because neither field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.totalDevNum)
        out.writeInt(this.totalDevOnlineNum)
    }

    companion object CREATOR : Parcelable.Creator<SMBDeviceOverview> {
        override fun createFromParcel(parcel: Parcel) = SMBDeviceOverview(
            totalDevNum = parcel.readInt(),
            totalDevOnlineNum = parcel.readInt()
        )

        override fun newArray(size: Int): Array<SMBDeviceOverview?> = arrayOfNulls(size)
    }
}
