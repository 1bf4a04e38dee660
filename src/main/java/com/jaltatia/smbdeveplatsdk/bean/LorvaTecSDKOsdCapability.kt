/*
 * Describes which on-screen display features a device offers, such as label limits, date and week
 * display, font choices and zoom, azimuth and preset ranges, and carries that description across
 * an Android Parcel. writeToParcel and CREATOR.createFromParcel share one positional layout. The
 * label count and every Boolean are written as Int. labelInfoMaxLength is written as a
 * length-prefixed run of Ints, and each ArrayList<String> is written as a Parcel string list.
 * Adding or moving a field means editing the constructor, the writer and the reader in matching
 * order.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

class LorvaTecSDKOsdCapability : Parcelable {
    /**
     * labelInfoNum and labelInfoMaxLength are kept as separate values; this class neither derives
     * one from the other nor checks that they agree.
     */
    var labelInfoNum: Int = 0

    var labelInfoMaxLength: ArrayList<Int> = arrayListOf()

    var positionLock = false

    var dateSupport = false

    var weekSupport = false

    var displayMode: ArrayList<String> = arrayListOf()

    var fontSize: ArrayList<String> = arrayListOf()

    var fontColor: ArrayList<String> = arrayListOf()

    var linkChnToDevSupport = false

    var zoomSupport = false

    var zoomDisplayRange: ArrayList<String> = arrayListOf()

    var azimuthSupport = false

    var azimuthDisplayRange: ArrayList<String> = arrayListOf()

    var presetSupport = false

    var presetDisplayRange: ArrayList<String> = arrayListOf()

    var limitSizeTo64Support = false

    var labelInfoAlignSupport = false

    var batteryLevelSupport = false

    constructor(
        labelInfoNum: Int = 0,
        labelInfoMaxLength: ArrayList<Int> = arrayListOf(),
        positionLock: Boolean = false,
        dateSupport: Boolean = false,
        weekSupport: Boolean = false,
        displayMode: ArrayList<String> = arrayListOf(),
        fontSize: ArrayList<String> = arrayListOf(),
        fontColor: ArrayList<String>  = arrayListOf(),
        linkChnToDevSupport: Boolean = false,
        zoomSupport: Boolean = false,
        zoomDisplayRange: ArrayList<String> = arrayListOf(),
        azimuthSupport: Boolean = false,
        azimuthDisplayRange: ArrayList<String> = arrayListOf(),
        presetSupport: Boolean = false,
        presetDisplayRange: ArrayList<String> = arrayListOf(),
        limitSizeTo64Support: Boolean = false,
        labelInfoAlignSupport: Boolean = false,
        batteryLevelSupport: Boolean = false
    ) {
        this.labelInfoNum = labelInfoNum
        // Lists are assigned by reference, so a caller that keeps the ArrayList it passed in and
        // later mutates it also changes this object.
        this.labelInfoMaxLength = labelInfoMaxLength
        this.positionLock = positionLock
        this.dateSupport = dateSupport
        this.weekSupport = weekSupport
        this.displayMode = displayMode
        this.fontSize = fontSize
        this.fontColor = fontColor
        this.linkChnToDevSupport = linkChnToDevSupport
        this.zoomSupport = zoomSupport
        this.zoomDisplayRange = zoomDisplayRange
        this.azimuthSupport = azimuthSupport
        this.azimuthDisplayRange = azimuthDisplayRange
        this.presetSupport = presetSupport
        this.presetDisplayRange = presetDisplayRange
        this.limitSizeTo64Support = limitSizeTo64Support
        this.labelInfoAlignSupport = labelInfoAlignSupport
        this.batteryLevelSupport = batteryLevelSupport
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(labelInfoNum)
        // The size goes first so the reader knows how many Ints follow; for example, [20, 32] is
        // written as 2, 20, 32.
        parcel.writeInt(labelInfoMaxLength.size)
        for (length in labelInfoMaxLength) {
            parcel.writeInt(length)
        }
        // Each Boolean is written as 1 or 0, and the reader treats any non-zero Int as true.
        parcel.writeInt(if (positionLock) 1 else 0)
        parcel.writeInt(if (dateSupport) 1 else 0)
        parcel.writeInt(if (weekSupport) 1 else 0)
        // writeStringList stores the list length and then each element; createStringArrayList in
        // the reader rebuilds a new ArrayList from that.
        parcel.writeStringList(displayMode)
        parcel.writeStringList(fontSize)
        parcel.writeStringList(fontColor)
        parcel.writeInt(if (linkChnToDevSupport) 1 else 0)
        parcel.writeInt(if (zoomSupport) 1 else 0)
        parcel.writeStringList(zoomDisplayRange)
        parcel.writeInt(if (azimuthSupport) 1 else 0)
        parcel.writeStringList(azimuthDisplayRange)
        parcel.writeInt(if (presetSupport) 1 else 0)
        parcel.writeStringList(presetDisplayRange)
        parcel.writeInt(if (limitSizeTo64Support) 1 else 0)
        parcel.writeInt(if (labelInfoAlignSupport) 1 else 0)
        parcel.writeInt(if (batteryLevelSupport) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<LorvaTecSDKOsdCapability> {
        /**
         * The named arguments are evaluated top to bottom in source order, so it is their written
         * sequence, not their names, that must match writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKOsdCapability {
            return LorvaTecSDKOsdCapability(
                labelInfoNum = parcel.readInt(),
                labelInfoMaxLength = ArrayList<Int>().apply {
                    // repeat reads the count once and then that many Ints, mirroring the
                    // size-prefixed loop in writeToParcel; a count of 0 leaves the list empty.
                    repeat(parcel.readInt()) { add(parcel.readInt()) }
                },
                positionLock = parcel.readInt() != 0,
                dateSupport = parcel.readInt() != 0,
                weekSupport = parcel.readInt() != 0,
                displayMode = parcel.createStringArrayList()!!,
                fontSize = parcel.createStringArrayList()!!,
                fontColor = parcel.createStringArrayList()!!,
                linkChnToDevSupport = parcel.readInt() != 0,
                zoomSupport = parcel.readInt() != 0,
                zoomDisplayRange = parcel.createStringArrayList()!!,
                azimuthSupport = parcel.readInt() != 0,
                azimuthDisplayRange = parcel.createStringArrayList()!!,
                presetSupport = parcel.readInt() != 0,
                presetDisplayRange = parcel.createStringArrayList()!!,
                limitSizeTo64Support = parcel.readInt() != 0,
                labelInfoAlignSupport = parcel.readInt() != 0,
                batteryLevelSupport = parcel.readInt() != 0
            )
        }

        /**
         * Allocates a null-filled array of the requested size, as the Parcelable.Creator contract
         * asks.
         */
        override fun newArray(size: Int): Array<LorvaTecSDKOsdCapability?> {
            return arrayOfNulls(size)
        }
    }
}
