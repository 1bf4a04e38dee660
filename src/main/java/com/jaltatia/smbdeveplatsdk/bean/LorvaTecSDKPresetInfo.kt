/*
 * Holds a preset id, name and read-only flag, and moves them through a Parcel as two strings
 * followed by one int.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

class LorvaTecSDKPresetInfo(
    var presetId: String = "",
    var name: String = "",
    var readOnly: Boolean = false
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(presetId)
            writeString(name)
            // The Boolean is sent as the int 1 or 0.
            writeInt(if (readOnly) {1
            } else { 0
            })
        }
    }

    companion object CREATOR : Parcelable.Creator<LorvaTecSDKPresetInfo> {
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKPresetInfo {
            // Fields are read back in write order, and any nonzero int becomes readOnly true.
            return LorvaTecSDKPresetInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<LorvaTecSDKPresetInfo?> {
            return arrayOfNulls(size)
        }
    }
}
