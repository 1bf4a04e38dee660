/*
 * Holds a device module's capability flags and string lists, answers derived capability questions
 * from them, and carries them across Android component or process boundaries as a Parcelable.
 * writeToParcel writes the twenty-one boolean flags as ints, then the channel string, then six
 * string lists. Creator reads them back in that same order and passes them positionally to the
 * primary constructor. Any field that is added, removed or reordered must change writeToParcel,
 * createFromParcel and the constructor together. The query methods only read the immutable
 * properties.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property defaults to false or empty, so a spec built with no arguments reports no
 * capability and no channel support.
 */
data class LorvaTecSDKModuleSpec(
    val isSupportLed: Boolean = false,
    val isSupportPtz: Boolean = false,
    val isSupportLocalStorage: Boolean = false,
    val isSupportMotor: Boolean = false,
    val isSupportMsgPush: Boolean = false,
    val isSupportSmartMsgPushCapability: Boolean = false,
    val isSupportLinkageCapability: Boolean = false,
    val isSupportMsgAlarm: Boolean = false,
    val isSupportManualMsgAlarmSeparate: Boolean = false,
    val isSupportAlarmInEnable: Boolean = false,
    val isSupportAlarmOutEnable: Boolean = false,
    val isSupportSmartCodec: Boolean = false,
    val isSupportFishEye: Boolean = false,
    val isSupportLensMask: Boolean = false,
    val isSupportIrisFirst: Boolean = false,
    val isSupportPlaybackScale: Boolean = false,
    val isSupportMultiSensor: Boolean = false,
    val isSupportTargetTrack: Boolean = false,
    val isSupportGB28181: Boolean = false,
    val isSupportLTE: Boolean = false,
    val isSupportCorridorMode: Boolean = false,
    val channelCapability: String = "",
    val msgAlarmSeparateList: ArrayList<String> = arrayListOf(),
    val msgAlarmList: ArrayList<String> = arrayListOf(),
    val relaySupportVersions: ArrayList<String> = arrayListOf(),
    val streamingSupportVersions: ArrayList<String> = arrayListOf(),
    val videoCodec: ArrayList<String> = arrayListOf(),
    val audio: ArrayList<String> = arrayListOf(),
): Parcelable {

    // Channels are 1-based; each character of channelCapability is '1' when that channel supports the capability.
    fun isChannelSupportCapability(mainChannel: Int): Boolean {
        val list = channelCapability.toCharArray()
        // A string shorter than the requested channel counts as unsupported rather than failing:
        // with "101", channel 2 reads index 1, which is '0', so the result is false, and channel 4
        // returns false because the size 3 is below 4.
        if (list.size < mainChannel) return false
        return list[mainChannel -1] == '1'
    }

    /**
     * Either list is enough, so msgAlarmList = ["light"] with an empty separate list still returns
     * true; the matches are exact and case-sensitive.
     */
    fun isSupportManualMsgAlarm(): Boolean =
        msgAlarmSeparateList.contains("sound") || msgAlarmSeparateList.contains("light") ||
                msgAlarmList.contains("sound") || msgAlarmList.contains("light")

    /**
     * Like isSupportSpeaker, this looks for an exact entry in audio, so "Microphone" would not
     * match.
     */
    fun isSupportMicrophone(): Boolean = audio.contains("microphone")

    fun isSupportSpeaker(): Boolean = audio.contains("speaker")


    /**
     * Zero means the flattened data contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each flag is written as 1 or 0 and read back with "!= 0"; the write order here is the
        // read order in createFromParcel.
        out.writeInt(if (this.isSupportLed) 1 else 0)
        out.writeInt(if (this.isSupportPtz) 1 else 0)
        out.writeInt(if (this.isSupportLocalStorage) 1 else 0)
        out.writeInt(if (this.isSupportMotor) 1 else 0)
        out.writeInt(if (this.isSupportMsgPush) 1 else 0)
        out.writeInt(if (this.isSupportSmartMsgPushCapability) 1 else 0)
        out.writeInt(if (this.isSupportLinkageCapability) 1 else 0)
        out.writeInt(if (this.isSupportMsgAlarm) 1 else 0)
        out.writeInt(if (this.isSupportManualMsgAlarmSeparate) 1 else 0)
        out.writeInt(if (this.isSupportAlarmInEnable) 1 else 0)
        out.writeInt(if (this.isSupportAlarmOutEnable) 1 else 0)
        out.writeInt(if (this.isSupportSmartCodec) 1 else 0)
        out.writeInt(if (this.isSupportFishEye) 1 else 0)
        out.writeInt(if (this.isSupportLensMask) 1 else 0)
        out.writeInt(if (this.isSupportIrisFirst) 1 else 0)
        out.writeInt(if (this.isSupportPlaybackScale) 1 else 0)
        out.writeInt(if (this.isSupportMultiSensor) 1 else 0)
        out.writeInt(if (this.isSupportTargetTrack) 1 else 0)
        out.writeInt(if (this.isSupportGB28181) 1 else 0)
        out.writeInt(if (this.isSupportLTE) 1 else 0)
        out.writeInt(if (this.isSupportCorridorMode) 1 else 0)

        // The property is non-null, so the readString()!! on the read side gets a value for any
        // parcel written by this method.
        out.writeString(this.channelCapability)
        // writeStringList pairs with createStringArrayList, which rebuilds each list as a new
        // ArrayList in the same position.
        out.writeStringList(this.msgAlarmSeparateList)
        out.writeStringList(this.msgAlarmList)
        out.writeStringList(this.relaySupportVersions)
        out.writeStringList(this.streamingSupportVersions)
        out.writeStringList(this.videoCodec)
        out.writeStringList(this.audio)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LorvaTecSDKModuleSpec> = Creator()
    }

    class Creator : Parcelable.Creator<LorvaTecSDKModuleSpec> {

        override fun createFromParcel(parcel: Parcel): LorvaTecSDKModuleSpec {
            // The arguments are positional, so the first twenty-one reads fill the boolean
            // parameters in declaration order and must stay aligned with writeToParcel.
            return LorvaTecSDKModuleSpec(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
            )
        }

        /**
         * Returns an array with every slot null, for the framework to fill when it unparcels
         * arrays of this type.
         */
        override fun newArray(size: Int): Array<LorvaTecSDKModuleSpec?> {
            return arrayOfNulls(size)
        }
    }
}
