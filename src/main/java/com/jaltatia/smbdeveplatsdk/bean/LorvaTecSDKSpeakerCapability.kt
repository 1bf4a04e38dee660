/*
 * Describes what a speaker can do (mute and volume flags, output device names, decode types and
 * sampling rates) and flattens it into a Parcel for Android IPC. writeToParcel and
 * CREATOR.createFromParcel must agree on the layout: booleans as 1/0 ints between two string
 * lists, then a length-prefixed int list. As a data class, equality and copy cover all six
 * properties.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

data class LorvaTecSDKSpeakerCapability(
    var mute: Boolean = false,
    var supportVolume: Boolean = false,
    var outputDeviceList: ArrayList<String> = ArrayList(),
    var outputDeviceType: Boolean = false,
    var decodeType: ArrayList<String> = ArrayList(),
    var samplingRate: ArrayList<Int> = ArrayList()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (mute) 1 else 0)
        parcel.writeInt(if (supportVolume) 1 else 0)
        parcel.writeStringList(outputDeviceList)
        parcel.writeInt(if (outputDeviceType) 1 else 0)
        parcel.writeStringList(decodeType)
        // The int list is written as a count followed by its items. For example, rates [8000,
        // 16000] become 2, 8000, 16000, and the creator reads the count and then that many ints.
        parcel.writeInt(samplingRate.size)
        samplingRate.forEach {
            parcel.writeInt(it)
        }
    }

    companion object CREATOR : Parcelable.Creator<LorvaTecSDKSpeakerCapability> {
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKSpeakerCapability {
            // Any nonzero int decodes as true, which matches the 1/0 written for each boolean.
            val mute = parcel.readInt() != 0
            val supportVolume = parcel.readInt() != 0
            val outputDeviceList = parcel.createStringArrayList()!!
            val outputDevicesType = parcel.readInt() != 0
            val decodeTypes = parcel.createStringArrayList()!!
            val samplingRatesSize = parcel.readInt()
            val samplingRates = ArrayList<Int>(samplingRatesSize)
            for (i in 0 until samplingRatesSize) {
                samplingRates.add(parcel.readInt())
            }
            return LorvaTecSDKSpeakerCapability(
                mute,
                supportVolume,
                outputDeviceList,
                outputDevicesType,
                decodeTypes,
                samplingRates
            )
        }

        override fun newArray(size: Int): Array<LorvaTecSDKSpeakerCapability?> {
            return arrayOfNulls(size)
        }
    }
}
