/*
 * Moves a set of microphone feature flags, plus lists of encode types and sampling rates, through
 * an Android Parcel. writeToParcel flattens each flag to 1 or 0, then writes the string list, then
 * a count followed by the rates. The nested Creator, exposed as the static CREATOR field, reads
 * that same sequence back to rebuild the object. The parcel carries no field names, so both sides
 * must change together.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

data class LorvaTecSDKMicrophoneCapability(var mute: Boolean = false, var supportVolume: Boolean = false,
                                      var noiseCancelling: Boolean = false, var echoCancelling: Boolean = false,
                                      var aec: Boolean = false, var vad: Boolean = false, var channels: Boolean = false,
                                      var inputDeviceType: Boolean = false,
                                      var encodeType: ArrayList<String> = arrayListOf(),
                                      var samplingRate: ArrayList<Int> = arrayListOf()) : Parcelable {

    /**
     * The write order is the wire format: eight flag ints, the encode list, the rate count, then
     * the rates.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (mute) 1 else 0)
        out.writeInt(if (supportVolume) 1 else 0)
        out.writeInt(if (noiseCancelling) 1 else 0)
        out.writeInt(if (echoCancelling) 1 else 0)
        out.writeInt(if (aec) 1 else 0)
        out.writeInt(if (vad) 1 else 0)
        out.writeInt(if (channels) 1 else 0)
        out.writeInt(if (inputDeviceType) 1 else 0)
        out.writeStringList(encodeType)
        // The rates are written with their count first, so for [16000, 48000] the parcel gets 2,
        // 16000, 48000.
        out.writeInt(samplingRate.size)
        for (i in samplingRate) {
            out.writeInt(i)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<LorvaTecSDKMicrophoneCapability> {

        override fun newArray(size: Int): Array<LorvaTecSDKMicrophoneCapability?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): LorvaTecSDKMicrophoneCapability {
            // Any nonzero int reads as true, which matches the 1 or 0 written for each flag.
            val mute = parcel.readInt() != 0
            val supportVolume = parcel.readInt() != 0
            val noiseCancelling = parcel.readInt() != 0
            val echoCancelling = parcel.readInt() != 0
            val aec = parcel.readInt() != 0
            val vad = parcel.readInt() != 0
            val channels = parcel.readInt() != 0
            val inputDeviceType = parcel.readInt() != 0
            val encodeTypes = parcel.createStringArrayList()!!
            val samplingRateSize = parcel.readInt()
            // Presizing to the count just read avoids regrowth while the loop adds exactly that
            // many ints.
            val samplingRate = ArrayList<Int>(samplingRateSize)
            for (i in 0 until samplingRateSize) {
                samplingRate.add(parcel.readInt())
            }
            return LorvaTecSDKMicrophoneCapability(mute, supportVolume, noiseCancelling, echoCancelling, aec, vad, channels, inputDeviceType, encodeTypes, samplingRate)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a plain static field, where the Android Parcelable mechanism
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LorvaTecSDKMicrophoneCapability> = Creator()
    }
}
