/*
 * Groups a device's on-screen display settings and serializes them as nested Parcelables: two time
 * entries, then a font entry, then a counted list of labels. The convenience properties work on
 * the first label's text and visibility. When the list is empty, reads fall back to "" or false
 * and writes are ignored. osdEditEnable reports whether the data entry or any label is currently
 * shown.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

class LorvaTecSDKOsdInfo : Parcelable {
    var data = LorvaTecSDKOsdTimeInfo()
    var week = LorvaTecSDKOsdTimeInfo()
    var font = LorvaTecSDKOSDFontInfo()
    var labelInfoList: ArrayList<LorvaTecSDKOSDLabelInfo> = ArrayList()

    constructor(
        data: LorvaTecSDKOsdTimeInfo = LorvaTecSDKOsdTimeInfo(),
        week: LorvaTecSDKOsdTimeInfo = LorvaTecSDKOsdTimeInfo(),
        font: LorvaTecSDKOSDFontInfo = LorvaTecSDKOSDFontInfo(),
        labelInfoList: ArrayList<LorvaTecSDKOSDLabelInfo> = ArrayList()
    ) {
        this.data = data
        this.week = week
        this.font = font
        this.labelInfoList = labelInfoList
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The children write straight into the same parcel with no length markers, so
        // createFromParcel must read data, week and font with the matching creators in exactly
        // this order.
        data.writeToParcel(parcel, flags)
        week.writeToParcel(parcel, flags)
        font.writeToParcel(parcel, flags)
        // The label count comes before the labels so the reader knows how many records follow; two
        // labels are written as 2 followed by both label records.
        parcel.writeInt(labelInfoList.size)
        for (labelInfo in labelInfoList) {
            labelInfo.writeToParcel(parcel, flags)
        }
    }

    var chnNameLink2Dev: String
        get() = if (labelInfoList.isNotEmpty()) {
            labelInfoList[0].text
        } else {
            ""
        }
        set(name) {
            if (labelInfoList.isNotEmpty()) {
                labelInfoList[0].text = name
            }
        }

    var linkChn2DevEnabled: Boolean
        get() = labelInfoList.isNotEmpty() && labelInfoList[0].ifShowEnable
        set(enabled) {
            if (labelInfoList.isNotEmpty()) {
                labelInfoList[0].ifShowEnable = enabled
            }
        }

    val osdEditEnable: Boolean
        get() {
            // Only data and the labels are counted, and week and font are ignored; for example,
            // with data hidden and one of three labels shown, the count is 1 and the result is
            // true.
            var enableCount = if (data.ifShowEnable) 1 else 0
            for (labelInfo in labelInfoList) {
                if (labelInfo.ifShowEnable) {
                    enableCount++
                }
            }
            return enableCount > 0
        }

    companion object CREATOR : Parcelable.Creator<LorvaTecSDKOsdInfo> {
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKOsdInfo {
            val osdInfo = LorvaTecSDKOsdInfo(
                LorvaTecSDKOsdTimeInfo.CREATOR.createFromParcel(parcel),
                LorvaTecSDKOsdTimeInfo.CREATOR.createFromParcel(parcel),
                LorvaTecSDKOSDFontInfo.CREATOR.createFromParcel(parcel)
            )
            // The labels are appended to the empty list the constructor default created, one per
            // counted record.
            repeat(parcel.readInt()) { osdInfo.labelInfoList.add(LorvaTecSDKOSDLabelInfo.CREATOR.createFromParcel(parcel)) }
            return osdInfo
        }

        override fun newArray(size: Int): Array<LorvaTecSDKOsdInfo?> {
            return arrayOfNulls(size)
        }
    }
}
