/*
 * Groups a userId with its list of playback events. writeToParcel stores the user id, the event
 * count and then each event's own fields inline, and CREATOR reads them back through
 * PlaybackEvent.CREATOR in that order.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class PlaybackInfo(
    var userId: Int = 0,
    var videos: ArrayList<PlaybackEvent> = ArrayList()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(userId)
        out.writeInt(videos.size)
        // Events carry no separators, so PlaybackEvent must write and read exactly the same
        // layout, or every later event and field is misread.
        videos.forEach {
            it.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlaybackInfo> {
            override fun createFromParcel(parcel: Parcel): PlaybackInfo {
                val userId = parcel.readInt()
                val videosSize = parcel.readInt()
                val videos = ArrayList<PlaybackEvent>(videosSize)
                for (i in 0 until videosSize) {
                    videos.add(PlaybackEvent.CREATOR.createFromParcel(parcel))
                }
                return PlaybackInfo(
                    userId = userId,
                    videos = videos
                )
            }

            override fun newArray(size: Int): Array<PlaybackInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
