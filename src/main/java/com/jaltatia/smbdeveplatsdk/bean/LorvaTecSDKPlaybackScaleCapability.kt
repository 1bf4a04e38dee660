/*
 * Holds a playback scale string and a change-pts string, parses the scale into an integer
 * numerator and denominator, and passes both strings through a Parcel.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

data class LorvaTecSDKPlaybackScaleCapability(var scale: String ="",var changePts: String = "") : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    // scale has the form "numerator/denominator"
    fun getSpeedNumerator(): Int {
        // A missing or non-numeric first part falls back to 1, so "1/4" gives 1 and "abc" gives 1.
        return scale.split("/").getOrNull(0)?.toIntOrNull()?: 1
    }

    fun getSpeedDenominator(): Int {
        // With no slash, last() is the whole string, so "2" gives a denominator of 2 and a
        // numerator of 2.
        return scale.split("/").last().toIntOrNull()?: 1
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(scale)
            writeString(changePts)
        }
    }

    companion object CREATOR : Parcelable.Creator<LorvaTecSDKPlaybackScaleCapability> {
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKPlaybackScaleCapability {
            // Both strings are written non-null, so the !! reads depend on the parcel coming from
            // writeToParcel.
            return LorvaTecSDKPlaybackScaleCapability(parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LorvaTecSDKPlaybackScaleCapability?> {
            return arrayOfNulls(size)
        }
    }
}
