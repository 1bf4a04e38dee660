/*
 * Holds ten stream settings and carries them across a Parcel. writeToParcel writes the fields in
 * constructor order, and CREATOR reads them back by position into the same constructor. Adding or
 * reordering a field means changing both sides together.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

class LorvaTecSDKDeviceStreamInfo(
    var type: String = "",
    var encodeType: String = "",
    var frameRate: Int = 0,
    var bitRate: Int = 0,
    var bitRateType: String = "",
    var resolution: String = "",
    var quality: Int = 0,
    var ifOpenSmartCodec: Boolean = false,
    var virtualFrameNum: Int = 0,
    var digitalQuality: Int = 0
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(encodeType)
        out.writeInt(frameRate)
        out.writeInt(bitRate)
        out.writeString(bitRateType)
        out.writeString(resolution)
        out.writeInt(quality)
        // The boolean goes in as an int, 1 for true and 0 for false.
        out.writeInt(if (ifOpenSmartCodec) 1 else 0)
        out.writeInt(virtualFrameNum)
        out.writeInt(digitalQuality)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LorvaTecSDKDeviceStreamInfo> = object :
            Parcelable.Creator<LorvaTecSDKDeviceStreamInfo> {
            override fun createFromParcel(parcel: Parcel): LorvaTecSDKDeviceStreamInfo {
                // Arguments are evaluated left to right, so each read lines up with its matching
                // write. Each !! throws a NullPointerException if that string slot held null.
                return LorvaTecSDKDeviceStreamInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int) =
                arrayOfNulls<LorvaTecSDKDeviceStreamInfo?>(size)
        }
    }
}
