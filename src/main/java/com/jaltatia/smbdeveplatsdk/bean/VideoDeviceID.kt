/*
 * Identifies a video device channel by QR code, MAC and channel number, and moves it across
 * Parcels. Both sides use the same field order: qrCode, mac, then channelId.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

open class VideoDeviceID(
        val qrCode: String = "", val mac: String = "",
        val channelId: Int = 1
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.qrCode)
        out.writeString(this.mac)
        out.writeInt(this.channelId)
    }

    companion object CREATOR : Parcelable.Creator<VideoDeviceID> {
        /**
         * The !! makes a null string in the parcel throw, rather than build an object with a null
         * non-nullable field.
         */
        override fun createFromParcel(parcel: Parcel) = VideoDeviceID(
                qrCode = parcel.readString()!!,
                mac = parcel.readString()!!,
                channelId = parcel.readInt()
        )

        override fun newArray(size: Int): Array<VideoDeviceID?> = arrayOfNulls(size)
    }
}
