/*
 * Identifies a device by QR code, mac, channel id and child mac. writeToParcel writes these four
 * fields in that fixed order, and CREATOR reads them back in the same order.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

open class LorvaTecSDKDeviceID(var qrCode: String = "", var mac: String = "", var channelId: Int = -1, var childMac: String = "") : Parcelable {
    override fun describeContents(): Int  = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(qrCode)
        out.writeString(mac)
        out.writeInt(channelId)
        out.writeString(childMac)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LorvaTecSDKDeviceID> = object : Parcelable.Creator<LorvaTecSDKDeviceID> {
            override fun createFromParcel(parcel: Parcel): LorvaTecSDKDeviceID {
                // Kotlin evaluates arguments left to right, so these reads follow the write order.
                // If a string was written as null, the !! makes this throw.
                return LorvaTecSDKDeviceID(parcel.readString()!!, parcel.readString()!!, parcel.readInt(), parcel.readString()!!)
            }

            override fun newArray(size: Int) = arrayOfNulls<LorvaTecSDKDeviceID?>(size)
        }
    }
}
