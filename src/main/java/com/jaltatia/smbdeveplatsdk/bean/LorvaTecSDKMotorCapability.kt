/*
 * Holds a device's motor limits and supported features: coordinate ranges, maximum speeds, feature
 * flags, panorama settings and two distortion-correction factors. Instances cross process or
 * Intent boundaries through Parcelable. writeToParcel emits the fields in a fixed order, and
 * Creator.createFromParcel reads them back in that same order, passing them by position into the
 * constructor. Adding, removing or reordering a field means changing the constructor, the writer
 * and the reader together.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Every parameter has a zero or false default, so a no-argument instance exists. Parameter order
 * is relied on by the positional call in createFromParcel.
 */
data class LorvaTecSDKMotorCapability(
    // ipc能力支持的取值
    val xCoordMin: Int = 0,
    val xCoordMax: Int = 0,
    val yCoordMin: Int = 0,
    val yCoordMax: Int = 0,
    val xMaxSpeed: Int = 0,
    val yMaxSpeed: Int = 0,
    val simultaneous: Boolean = false,
    val preset: Boolean = false,
    val calibrate: Boolean = false,
    val scanTour: Boolean = false,
    val multipointTour: Boolean = false,
    val panorama: Boolean = false,
    val pictureNumber: Int = 0,
    val overlapWidthPercent: Float = 0.0F,
    val panoramaXCoordStart: Int = 0,
    val panoramaXCoordEnd: Int = 0,
    val distortionCorrectionK1: Float = 0.0F,
    val distortionCorrectionK2: Float = 0.0F
): Parcelable {
    companion object {
        /**
         * This exposes CREATOR as a static field, which is where the Android Parcelable runtime
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LorvaTecSDKMotorCapability> = Creator()
    }

    class Creator : Parcelable.Creator<LorvaTecSDKMotorCapability> {
        /**
         * Reads six ints, then six flags, then int, float, int, int, float, float. Any nonzero
         * flag value becomes true.
         */
        override fun createFromParcel(parcel: Parcel) = LorvaTecSDKMotorCapability(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readFloat(),
            parcel.readFloat()
        )

        /**
         * The returned array is filled with nulls.
         */
        override fun newArray(size: Int) = arrayOfNulls<LorvaTecSDKMotorCapability>(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeInt(xCoordMin)
        writeInt(xCoordMax)
        writeInt(yCoordMin)
        writeInt(yCoordMax)
        writeInt(xMaxSpeed)
        writeInt(yMaxSpeed)
        // Flags are written as 1 or 0 ints. The reader turns them back with != 0.
        writeInt(if (simultaneous) 1 else 0)
        writeInt(if (preset) 1 else 0)
        writeInt(if (calibrate) 1 else 0)
        writeInt(if (scanTour) 1 else 0)
        writeInt(if (multipointTour) 1 else 0)
        writeInt(if (panorama) 1 else 0)
        writeInt(pictureNumber)
        // This float sits between ints, so readFloat must stay in the fourteenth position.
        writeFloat(overlapWidthPercent)
        writeInt(panoramaXCoordStart)
        writeInt(panoramaXCoordEnd)
        writeFloat(distortionCorrectionK1)
        writeFloat(distortionCorrectionK2)
    }

    /**
     * Zero means the contents hold no file descriptors.
     */
    override fun describeContents() = 0
}
