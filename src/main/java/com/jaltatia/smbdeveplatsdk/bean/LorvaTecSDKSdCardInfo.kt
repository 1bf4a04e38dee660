/*
 * Holds one storage card's index plus text fields for permission, space, status and recording
 * times, and carries them across Android's Parcel boundary. writeToParcel writes the int and then
 * the six strings in constructor order, and CREATOR.createFromParcel reads them back in exactly
 * that order, so any new field must sit at the same position in both.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

class LorvaTecSDKSdCardInfo(
    var index: Int = 0,
    var permission: String = "",
    var totalSpace: String = "",
    var freeSpace: String = "",
    var status: String = "",
    var recordDuration: String = "",
    var recordStartTime: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(index)
        dest.writeString(permission)
        dest.writeString(totalSpace)
        dest.writeString(freeSpace)
        dest.writeString(status)
        dest.writeString(recordDuration)
        dest.writeString(recordStartTime)
    }

    companion object CREATOR : Parcelable.Creator<LorvaTecSDKSdCardInfo> {
        /**
         * Each !! throws if the parcel holds a null string at that slot; writeToParcel only writes
         * these non-null properties.
         */
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKSdCardInfo {
            return LorvaTecSDKSdCardInfo(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LorvaTecSDKSdCardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
