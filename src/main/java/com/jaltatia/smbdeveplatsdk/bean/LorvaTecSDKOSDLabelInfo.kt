/*
 * Holds one on-screen text label's position, visibility, text, name, device-link flag and
 * alignment, and carries it across an Android Parcel. writeToParcel writes the seven fields in
 * declaration order, and CREATOR.createFromParcel reads them back by position through the
 * constructor, so both orders must stay identical. The two flags are stored as Int and exposed
 * through Boolean views that count only 1 as on.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

class LorvaTecSDKOSDLabelInfo : Parcelable {
    var horizontalCoordinate = 0

    var verticalCoordinate = 0

    /**
     * Defaults to 2, which ifShowEnable reads as false just like 0; setting ifShowEnable stores
     * only 1 or 0, so the value 2 can't be restored through it.
     */
    var ifShow: Int = 2

    var text: String = ""

    var labelName: String = ""

    var ifLinkToDev: Int = 2

    var alignType: String = ""

    constructor(
        horizontalCoordinate: Int = 0,
        verticalCoordinate: Int = 0,
        ifShow: Int = 2,
        text: String = "",
        labelName: String = "",
        ifLinkToDev: Int = 2,
        alignType: String = "",
    ) {
        this.horizontalCoordinate = horizontalCoordinate
        this.verticalCoordinate = verticalCoordinate
        this.ifShow = ifShow
        this.text = text
        this.labelName = labelName
        this.ifLinkToDev = ifLinkToDev
        this.alignType = alignType
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This field order is the wire format; createFromParcel passes reads to the constructor by
     * position, so reordering only one side shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(horizontalCoordinate)
        parcel.writeInt(verticalCoordinate)
        parcel.writeInt(ifShow)
        parcel.writeString(text)
        parcel.writeString(labelName)
        parcel.writeInt(ifLinkToDev)
        parcel.writeString(alignType)
    }

    /**
     * True only when ifLinkToDev is exactly 1; assigning writes 1 or 0.
     */
    var ifLinkToDevEnable: Boolean
        get() = ifLinkToDev == 1
        set(enable) {
            ifLinkToDev = if (enable) 1 else 0
        }

    var ifShowEnable: Boolean
        get() = ifShow == 1
        set(enable) {
            ifShow = if (enable) 1 else 0
        }

    companion object CREATOR : Parcelable.Creator<LorvaTecSDKOSDLabelInfo> {
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKOSDLabelInfo {
            return LorvaTecSDKOSDLabelInfo(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LorvaTecSDKOSDLabelInfo?> {
            return arrayOfNulls(size)
        }
    }
}
