/*
 * Holds one recorded playback span with its start and end times, a list of video type codes and a
 * source type. It parcels the list as a count followed by its items, so the reader knows how many
 * ints to take before sourceType.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class PlaybackEvent(
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    val videoType: ArrayList<Int> = ArrayList(),
    val sourceType: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(startTime)
        out.writeLong(endTime)
        // For videoType [1, 3] the Parcel gets 2, 1, 3, and then sourceType.
        out.writeInt(videoType.size)
        videoType.forEach {
            out.writeInt(it)
        }
        out.writeInt(sourceType)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlaybackEvent> {
            override fun createFromParcel(parcel: Parcel): PlaybackEvent {
                val startTime = parcel.readLong()
                val endTime = parcel.readLong()
                val videoTypeSize = parcel.readInt()
                // A negative count from a malformed Parcel makes this constructor throw
                // IllegalArgumentException.
                val videoType = ArrayList<Int>(videoTypeSize)
                for (i in 0 until videoTypeSize) {
                    videoType.add(parcel.readInt())
                }
                return PlaybackEvent(
                    startTime = startTime,
                    endTime = endTime,
                    videoType = videoType,
                    sourceType = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<PlaybackEvent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
