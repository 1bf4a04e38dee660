/*
 * Carries a speaker setting made of a mute flag, a volume level and an output device type that
 * defaults to "Auto". It parcels these as a 1/0 int, an int and a string, and createFromParcel
 * reads the three values back in the same order to rebuild the object through its constructor.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

class LorvaTecSDKSpeakerConfig(
    var mute: Boolean = false,
    var volume: Int = 0,
    var outputDeviceType: String = "Auto"
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (mute) 1 else 0)
        parcel.writeInt(volume)
        parcel.writeString(outputDeviceType)
    }

    companion object CREATOR : Parcelable.Creator<LorvaTecSDKSpeakerConfig> {
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKSpeakerConfig {
            return LorvaTecSDKSpeakerConfig(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LorvaTecSDKSpeakerConfig?> {
            return arrayOfNulls(size)
        }
    }
}
