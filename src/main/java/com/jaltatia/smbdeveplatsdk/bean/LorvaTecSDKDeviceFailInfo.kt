package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The channelId default is 1 here but -1 in LorvaTecSDKDeviceID.
 */
class LorvaTecSDKDeviceFailInfo(val errorCode: Int = -1, qrCode: String = "", mac: String = "", channelId: Int = 1, childMac: String = "") : LorvaTecSDKDeviceID(qrCode, mac, channelId, childMac) {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // errorCode goes before the parent's fields, so the read below must take it first.
        parcel.writeInt(errorCode)
        super.writeToParcel(parcel, flags)
    }

    /**
     * Naming the companion CREATOR gives this class its own static CREATOR for Parcelable lookup.
     */
    companion object CREATOR : Parcelable.Creator<LorvaTecSDKDeviceFailInfo> {

        override fun createFromParcel(parcel: Parcel): LorvaTecSDKDeviceFailInfo {

            val errorCode = parcel.readInt()
            // The parent's layout of four fields is read out by hand. Changing
            // LorvaTecSDKDeviceID.writeToParcel means changing these reads too. A null string
            // becomes "" here rather than throwing.
            val qrCode = parcel.readString() ?: ""
            val mac = parcel.readString() ?: ""
            val channelId = parcel.readInt()
            val childMac = parcel.readString() ?: ""

            return LorvaTecSDKDeviceFailInfo(errorCode, qrCode, mac, channelId, childMac)
        }

        override fun newArray(size: Int) = arrayOfNulls<LorvaTecSDKDeviceFailInfo>(size)
    }
}
