/*
 * Holds a device's mac and a bind flag and carries them across a Parcel. writeToParcel writes the
 * string and then the flag as an int, and CREATOR reads them back in that same order.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

class LorvaTecSDKDeviceBindStatusInfo(var mac: String = "",var bind: Boolean = false) : Parcelable {
    override fun describeContents(): Int  = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(mac)
        out.writeInt(if (bind) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LorvaTecSDKDeviceBindStatusInfo> = object :
            Parcelable.Creator<LorvaTecSDKDeviceBindStatusInfo> {
            override fun createFromParcel(parcel: Parcel): LorvaTecSDKDeviceBindStatusInfo {
                return LorvaTecSDKDeviceBindStatusInfo(
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<LorvaTecSDKDeviceBindStatusInfo?>(size)
        }
    }
}
