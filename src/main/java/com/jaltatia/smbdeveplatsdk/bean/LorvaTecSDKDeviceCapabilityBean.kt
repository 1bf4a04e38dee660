/*
 * Bundles a device's nested capability objects and two support flags into one Parcelable.
 * writeToParcel hands each nested object to its own writeToParcel, writes the flags as 1/0 ints,
 * and puts the playback scale list after its size. CREATOR reads the same sequence back through
 * each nested type's CREATOR. A Parcel carries no field names, so the read order must match the
 * write order field for field.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

class LorvaTecSDKDeviceCapabilityBean(
    var moduleSpec: LorvaTecSDKModuleSpec = LorvaTecSDKModuleSpec(),
    var isSupportZoom: Boolean = false,
    var isSupportPositionReset: Boolean = false,
    var fishEyeCapability: LorvaTecSDKFishEyeCapability = LorvaTecSDKFishEyeCapability(),
    var playbackScaleCapabilityList: ArrayList<LorvaTecSDKPlaybackScaleCapability> = ArrayList(),
    var ptzCapability: LorvaTecSDKPtzCapability = LorvaTecSDKPtzCapability(),
    var focusCapability: LorvaTecSDKFocusCapability = LorvaTecSDKFocusCapability(),
    var talkCapability: LorvaTecSDKTalkCapability = LorvaTecSDKTalkCapability(),
    var motorCapability: LorvaTecSDKMotorCapability = LorvaTecSDKMotorCapability(),
): Parcelable {
    override fun describeContents(): Int  =  0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nested objects go in inline with no null marker or type tag, so the reader must call
        // that exact type's CREATOR at this same point.
        moduleSpec.writeToParcel(out, flags)
        out.writeInt(if (isSupportZoom) 1 else 0)
        out.writeInt(if (isSupportPositionReset) 1 else 0)
        fishEyeCapability.writeToParcel(out, flags)
        // The count comes first so the reader knows how many entries to read. A list of 2 writes 2
        // and then both entries, and an empty list writes only 0.
        out.writeInt(playbackScaleCapabilityList.size)
        for (value in playbackScaleCapabilityList) {
            value.writeToParcel(out, flags)
        }
        ptzCapability.writeToParcel(out, flags)
        focusCapability.writeToParcel(out, flags)
        talkCapability.writeToParcel(out, flags)
        motorCapability.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LorvaTecSDKDeviceCapabilityBean> = object :
            Parcelable.Creator<LorvaTecSDKDeviceCapabilityBean> {
            override fun createFromParcel(parcel: Parcel): LorvaTecSDKDeviceCapabilityBean {
                val moduleSpec = LorvaTecSDKModuleSpec.CREATOR.createFromParcel(parcel)
                val isSupportZoom = parcel.readInt() != 0
                val isSupportPositionReset = parcel.readInt() != 0
                val fishEyeCapability = LorvaTecSDKFishEyeCapability.CREATOR.createFromParcel(parcel)
                val playbackScaleCapabilityListSize = parcel.readInt()
                // List(n) runs the lambda n times in index order, and each call reads one entry
                // from the parcel's current position.
                val playbackScaleCapabilityList = List(playbackScaleCapabilityListSize) {
                    LorvaTecSDKPlaybackScaleCapability.CREATOR.createFromParcel(parcel)
                }
                val ptzCapability = LorvaTecSDKPtzCapability.CREATOR.createFromParcel(parcel)
                val focusCapability = LorvaTecSDKFocusCapability.CREATOR.createFromParcel(parcel)
                val talkCapability = LorvaTecSDKTalkCapability.CREATOR.createFromParcel(parcel)
                val motorCapability = LorvaTecSDKMotorCapability.CREATOR.createFromParcel(parcel)
                return LorvaTecSDKDeviceCapabilityBean(
                    moduleSpec,
                    isSupportZoom,
                    isSupportPositionReset,
                    fishEyeCapability,
                    ArrayList(playbackScaleCapabilityList),
                    ptzCapability,
                    focusCapability,
                    talkCapability,
                    motorCapability
                )
            }

            override fun newArray(size: Int): Array<LorvaTecSDKDeviceCapabilityBean?> = arrayOfNulls(size)
        }
    }
}
