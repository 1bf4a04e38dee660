/*
 * Combines a talk-support flag with microphone and speaker capabilities and parcels them as one
 * record. writeToParcel writes the flag and then hands the same parcel to each nested object's
 * writer. createFromParcel must therefore call the nested creators in the same
 * microphone-then-speaker order, because they read the shared parcel one after another.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

data class LorvaTecSDKTalkCapability(
    var talkSupport: Boolean = false,
    var microphoneCapability: LorvaTecSDKMicrophoneCapability = LorvaTecSDKMicrophoneCapability(),
    var speakerCapability: LorvaTecSDKSpeakerCapability = LorvaTecSDKSpeakerCapability()
) : Parcelable {

    /**
     * True when either aec or vad is set on the microphone capability. It is computed on every
     * read and is never written to the parcel.
     */
    val isSupportFullDuplex: Boolean
        get() = microphoneCapability.aec || microphoneCapability.vad

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (talkSupport) 1 else 0)
        microphoneCapability.writeToParcel(parcel, flags)
        speakerCapability.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<LorvaTecSDKTalkCapability> {
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKTalkCapability {
            return LorvaTecSDKTalkCapability(
                parcel.readInt() != 0,
                LorvaTecSDKMicrophoneCapability.CREATOR.createFromParcel(parcel),
                LorvaTecSDKSpeakerCapability.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<LorvaTecSDKTalkCapability?> {
            return arrayOfNulls(size)
        }
    }
}
