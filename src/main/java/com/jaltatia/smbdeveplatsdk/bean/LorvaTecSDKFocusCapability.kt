/*
 * Holds whether focus is supported plus a list of integer range values, and moves them between
 * processes as a Parcelable. The list is written as a count followed by that many ints, and
 * createFromParcel reads the count first to know how many ints follow. equals and hashCode cover
 * both fields.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

data class LorvaTecSDKFocusCapability(
    var focusSupported: Boolean = false,
    var focusLimitedRange: ArrayList<Int> = arrayListOf()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (focusSupported) 1 else 0)
        parcel.writeInt(focusLimitedRange.size)
        focusLimitedRange.forEach {
            parcel.writeInt(it)
        }
    }

    companion object CREATOR : Parcelable.Creator<LorvaTecSDKFocusCapability> {
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKFocusCapability {
            val focusSupported = parcel.readInt() != 0
            val focusLimitedRangeSize = parcel.readInt()
            // The count that was read sets the list's initial capacity. A count of 0 reads no
            // further ints and yields an empty list.
            val focusLimitedRange = ArrayList<Int>(focusLimitedRangeSize)
            repeat(focusLimitedRangeSize) {
                focusLimitedRange.add(parcel.readInt())
            }
            return LorvaTecSDKFocusCapability(focusSupported, focusLimitedRange)
        }

        override fun newArray(size: Int): Array<LorvaTecSDKFocusCapability?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LorvaTecSDKFocusCapability) return false

        if (focusSupported != other.focusSupported) return false
        if (focusLimitedRange != other.focusLimitedRange) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from 1 or 0 for the flag, then folds in the list's hash using the 31 multiplier.
        var result = if (focusSupported) 1 else 0
        result = 31 * result + focusLimitedRange.hashCode()
        return result
    }

}
