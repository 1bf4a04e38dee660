package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds one channel device's name, type, status, model, address and channel number, and copies
 * them to a Parcel and back by writing and reading the eight fields in one fixed order.
 */
class LorvaTecSDKChannelDevice(var deviceName: String = "",
                               var deviceType: String = "",
                               var deviceStatus: Int = -1,
                               var openStatus: Int = -1,
                               var deviceModel: String = "",
                               var ip: String = "",
                               var mac: String = "",
                               var channel: Int = 1) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only a deviceStatus of exactly 1 counts as online; the default -1 and any other value read
     * as offline.
     */
    fun isOnline(): Boolean {
        return deviceStatus == 1
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deviceName)
        out.writeString(deviceType)
        out.writeInt(deviceStatus)
        out.writeInt(openStatus)
        out.writeString(deviceModel)
        out.writeString(ip)
        out.writeString(mac)
        out.writeInt(channel)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LorvaTecSDKChannelDevice> {
            // Reads must follow the exact order of writeToParcel, since a Parcel has no field
            // names. Each !! throws a NullPointerException if a null string comes back, which
            // writeToParcel never writes because its fields are non-null.
            override fun createFromParcel(parcel: Parcel): LorvaTecSDKChannelDevice {
                return LorvaTecSDKChannelDevice(
                        deviceName = parcel.readString()!!,
                        deviceType = parcel.readString()!!,
                        deviceStatus = parcel.readInt(),
                        openStatus = parcel.readInt(),
                        deviceModel = parcel.readString()!!,
                        ip = parcel.readString()!!,
                        mac = parcel.readString()!!,
                        channel = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<LorvaTecSDKChannelDevice?> = arrayOfNulls(size)

        }
    }
}
