/*
 * Holds a device's fisheye capability as strings, flags and circle geometry, and turns the string
 * mode lists into DisplayMode values for callers. Equality covers all ten constructor fields,
 * which lets isEmpty detect an instance still at its defaults, and hashCode mixes the same fields
 * so equal instances hash alike. The object moves between processes as a Parcelable, so
 * writeToParcel and createFromParcel must handle the fields in the same order and with the same
 * types.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable
import model.DisplayMode

data class LorvaTecSDKFishEyeCapability(
    var setModes: ArrayList<String> = arrayListOf(),
    var topDisplayModes: ArrayList<String> = arrayListOf(),
    var wallDisplayModes: ArrayList<String> = arrayListOf(),
    var invalidPixel: String = "",
    var osdInVideo: Boolean = false,
    var videoType: String = "",
    var centerCalibration: Boolean = false,
    var circleCenterX: Int = 0,
    var circleCenterY: Int = 0,
    var radius: Int = 0
) : Parcelable {
    // Default-valued instance used to tell whether this capability carries any data
    private val emptyFishEyeCapability by lazy { LorvaTecSDKFishEyeCapability() }

    /**
     * Returns true only when every field still holds its default: empty lists and strings, false
     * flags and zero geometry. A single changed field, such as radius = 5, makes it false.
     */
    fun isEmpty(): Boolean {
        return this == emptyFishEyeCapability
    }

    // invalidPixel is reported in units of 0.0001; an unreported (empty) value counts as 0
    fun getRealInvalidPixel(): Float = invalidPixel.ifEmpty { "0" }.toFloat() * 0.0001f

    /**
     * Maps each string in topDisplayModes to a DisplayMode, keeping order and length. An unknown
     * string becomes DisplayMode.Invalid rather than being dropped, so ["180D", "foo"] gives
     * [Fisheye180D, Invalid].
     */
    fun getTransTopDisplayModes(): List<DisplayMode> {
        return topDisplayModes.map {
            when (it) {
                "cylinder" -> DisplayMode.FisheyeCylinder
                "180D" -> DisplayMode.Fisheye180D
                "360D" -> DisplayMode.Fisheye360D
                "win_plane_top" -> DisplayMode.FisheyeWinPlaneTop
                "win_plane_top_quad" -> DisplayMode.FisheyeWinPlaneTopQuad
                else -> DisplayMode.Invalid
            }
        }
    }

    /**
     * Applies the same kind of mapping to wallDisplayModes, with its own set of strings. A value
     * accepted only by the top mapping, such as "cylinder", maps to Invalid here.
     */
    fun getTransWallDisplayModes(): List<DisplayMode> {
        return wallDisplayModes.map {
            when (it) {
                "calib" -> DisplayMode.FisheyeCalib
                "win_plane_wall" -> DisplayMode.FisheyeWinPlaneWall
                "latitude" -> DisplayMode.FisheyeWinLatitude
                "longitude" -> DisplayMode.FisheyeLongitude
                else -> DisplayMode.Invalid
            }
        }
    }

    /**
     * The match is exact and case-sensitive, so "Circle" or an empty videoType returns false.
     */
    fun isCircleType(): Boolean {
        return this.videoType == "circle"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Comparing runtime classes rejects null and any other type before the cast below.
        if (javaClass != other?.javaClass) {
            return false
        }
        other as LorvaTecSDKFishEyeCapability
        if (setModes != other.setModes) {
            return false
        }
        if (topDisplayModes != other.topDisplayModes) {
            return false
        }
        if (wallDisplayModes != other.wallDisplayModes) {
            return false
        }
        if (invalidPixel != other.invalidPixel) {
            return false
        }
        if (osdInVideo != other.osdInVideo) {
            return false
        }
        if (videoType != other.videoType) {
            return false
        }
        if (centerCalibration != other.centerCalibration) {
            return false
        }
        if (circleCenterX != other.circleCenterX) {
            return false
        }
        if (circleCenterY != other.circleCenterY) {
            return false
        }
        if (radius != other.radius) {
            return false
        }
        return true
    }

    /**
     * Combines the same fields that equals compares, multiplying by 31 at each step, so instances
     * that are equal get equal hashes.
     */
    override fun hashCode(): Int {
        var result = setModes.hashCode()
        result = 31 * result + topDisplayModes.hashCode()
        result = 31 * result + wallDisplayModes.hashCode()
        result = 31 * result + invalidPixel.hashCode()
        result = 31 * result + osdInVideo.hashCode()
        result = 31 * result + videoType.hashCode()
        result = 31 * result + centerCalibration.hashCode()
        result = 31 * result + circleCenterX.hashCode()
        result = 31 * result + circleCenterY.hashCode()
        result = 31 * result + radius.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as 1 or 0 ints. This order is the read order in createFromParcel, so
     * adding or moving a field needs the same change in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(setModes)
        parcel.writeStringList(topDisplayModes)
        parcel.writeStringList(wallDisplayModes)
        parcel.writeString(invalidPixel)
        parcel.writeInt(if (osdInVideo) 1 else 0)
        parcel.writeString(videoType)
        parcel.writeInt(if (centerCalibration) 1 else 0)
        parcel.writeInt(circleCenterX)
        parcel.writeInt(circleCenterY)
        parcel.writeInt(radius)
    }

    companion object CREATOR : Parcelable.Creator<LorvaTecSDKFishEyeCapability> {
        /**
         * Reads fields in exactly the order writeToParcel wrote them. The !! assertions hold for
         * data written by writeToParcel, because every list and string field is a non-null type
         * there.
         */
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKFishEyeCapability {
            return LorvaTecSDKFishEyeCapability(
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<LorvaTecSDKFishEyeCapability?> {
            return arrayOfNulls(size)
        }
    }
}
