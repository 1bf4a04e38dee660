/*
 * Holds a chosen microphone setup (mute, volume, two cancellation switches and three string
 * settings) and moves it through an Android Parcel. writeToParcel writes four ints and then three
 * strings. Creator.createFromParcel reads them back in the identical order, so adding or
 * reordering a field means changing both methods together.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

class LorvaTecSDKMicrophoneConfig(var mute: Boolean = false, var volume: Int = 0,
                                       var noiseCancelling: Boolean = false, var echoCancelling: Boolean = false,
                                       var samplingRate: String = "", var encodeType: String = "", var inputDeviceType: String = "") : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (mute) 1 else 0)
        // Volume goes out as its raw int, while the booleans become 1 or 0.
        out.writeInt(volume)
        out.writeInt(if (noiseCancelling) 1 else 0)
        out.writeInt(if (echoCancelling) 1 else 0)
        out.writeString(samplingRate)
        out.writeString(encodeType)
        out.writeString(inputDeviceType)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<LorvaTecSDKMicrophoneConfig> {

        override fun newArray(size: Int): Array<LorvaTecSDKMicrophoneConfig?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): LorvaTecSDKMicrophoneConfig {
            val mute = parcel.readInt() != 0
            val volume = parcel.readInt()
            val noiseCancelling = parcel.readInt() != 0
            val echoCancelling = parcel.readInt() != 0
            // The not-null assertion throws if the parcel holds a null string at this position.
            val samplingRate = parcel.readString()!!
            val encodeType = parcel.readString()!!
            val inputDeviceType = parcel.readString()!!
            return LorvaTecSDKMicrophoneConfig(mute, volume, noiseCancelling, echoCancelling, samplingRate, encodeType, inputDeviceType)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field so Android can find it when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LorvaTecSDKMicrophoneConfig> = Creator()
    }
}
