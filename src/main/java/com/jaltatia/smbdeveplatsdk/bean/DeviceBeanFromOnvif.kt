/*
 * Holds one device found by an ONVIF scan so that it can be sorted and passed through a Parcel.
 * compareTo orders devices by subType, highest first, then by the numeric last IP segment, lowest
 * first. The secondary Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, and CREATOR builds instances through that constructor. Only port, isAdded and activateType
 * can change after construction.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable


/**
 * Onvif扫描结果的设备转json对象到本地数据对象
 */
class DeviceBeanFromOnvif(
    val mac: String,
    val id: Long,
    var port: Int,
    val subType: Int,
    val alias: String,
    val ip: String,
    val type: Int,
    var isAdded: Boolean = false,
    val qrCode: String,
    var activateType: Int,
    val featureType: Int,
    val username: String,
    val model: String
) : Comparable<DeviceBeanFromOnvif>, Parcelable {

    override fun compareTo(deviceOther: DeviceBeanFromOnvif): Int {
        if (subType != deviceOther.subType) {
            return deviceOther.subType - subType
        } else {
            // 子类型相同时按ip最后一段排序
            try {
                val seg1Array = ip.split(".")
                val seg2Array = deviceOther.ip.split(".")
                val index = 3
                // An IP with fewer than four segments or a non-numeric last segment sorts as -1,
                // before every numeric one.
                val seg1ForCompare = seg1Array.getOrNull(index)?.toIntOrNull() ?: -1
                val seg2ForCompare = seg2Array.getOrNull(index)?.toIntOrNull() ?: -1
                if (seg1ForCompare < seg2ForCompare) {
                    return -1
                } else if (seg1ForCompare > seg2ForCompare) {
                    return 1
                } else {
                    return 0
                }
            } catch (e: Exception) {
                // Any exception during parsing returns -1, which ranks this device before the
                // other whichever one it is.
                return -1
            }

        }
    }

    /**
     * Restores a parceled device; null strings become empty strings, and any non-zero byte reads
     * back as isAdded = true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mac)
        parcel.writeLong(id)
        parcel.writeInt(port)
        parcel.writeInt(subType)
        parcel.writeString(alias)
        parcel.writeString(ip)
        parcel.writeInt(type)
        // isAdded is stored as a single byte, 1 or 0, which the Parcel constructor turns back into
        // a Boolean.
        parcel.writeByte(if (isAdded) 1 else 0)
        parcel.writeString(qrCode)
        parcel.writeInt(activateType)
        parcel.writeInt(featureType)
        parcel.writeString(username)
        parcel.writeString(model)
    }

    companion object CREATOR : Parcelable.Creator<DeviceBeanFromOnvif> {
        override fun createFromParcel(parcel: Parcel): DeviceBeanFromOnvif {
            return DeviceBeanFromOnvif(parcel)
        }

        override fun newArray(size: Int): Array<DeviceBeanFromOnvif?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A device counts as IPC only when type is exactly 0 and as NVR only when type is exactly 1;
     * any other type is neither.
     */
    fun isIPC(): Boolean {
        return this.type == 0
    }

    fun isNVR(): Boolean {
        return this.type == 1
    }
}
