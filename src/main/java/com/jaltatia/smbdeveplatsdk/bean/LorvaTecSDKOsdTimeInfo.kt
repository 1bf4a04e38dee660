/*
 * Holds an on-screen time position and a show flag, and passes them through an Android Parcel as
 * three ints, written and read in the same order.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

class LorvaTecSDKOsdTimeInfo(var horizontalCoordinate: Int =0 , var verticalCoordinate: Int =0 ,
                                  var ifShow: Int = 2):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only ifShow == 1 reads as true, so the default 2 reads false; setting writes 1 or 0, never
     * 2.
     */
    var ifShowEnable: Boolean
        get() = ifShow == 1
        set(value) {
            ifShow = if (value) 1 else 0
        }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(horizontalCoordinate)
        writeInt(verticalCoordinate)
        writeInt(ifShow)
    }

    companion object CREATOR : Parcelable.Creator<LorvaTecSDKOsdTimeInfo> {
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKOsdTimeInfo {
            // Reads the three ints in the order writeToParcel wrote them: horizontal, vertical,
            // then ifShow.
            return LorvaTecSDKOsdTimeInfo(parcel.readInt(),parcel.readInt(),parcel.readInt())
        }

        override fun newArray(size: Int): Array<LorvaTecSDKOsdTimeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
