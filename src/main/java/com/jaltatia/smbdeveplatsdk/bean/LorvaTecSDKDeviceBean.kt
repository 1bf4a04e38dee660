/*
 * Describes one device with helpers that classify it as a channel IPC, a directly connected IPC or
 * an NVR from its type string and parent fields. Parcel support writes eighteen fields in a fixed
 * order, and CREATOR reads them back in that same order, so adding a field means changing both
 * places alike.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * 设备信息实体
 *
 */
class LorvaTecSDKDeviceBean(
        var qrCode: String = "", // 设备二维码信息
        var deviceName: String = "", // 设备名称
        var deviceType: String = "",
        var deviceStatus: Int = -1,
        var openType: Int = 0,
        var openStatus: Int = 0,
        var deviceModel: String = "", // 设备型号
        var ip: String = "", // 设备ip
        var mac: String = "",
        var regionName: String = "",
        var regionId: String = "",
        var channelId: Int = -1,
        var parentMac: String = "",// 区分IPC：为空则为直连IPC/有值则为通道IPC
        var parentQrCode: String = "",
        var projectId: String = "", // 所属项目ID
        var projectName: String = "",// 所属项目名称
        var firmwareVer: String = "", // 软件版本号
        var hardwareVer: String = "" // 硬件版本号

) : Parcelable {

    /**
     * Not part of the constructor and not written to the Parcel, so a copy rebuilt by CREATOR
     * always starts with an empty list.
     */
    var channelDeviceList = ArrayList<LorvaTecSDKDeviceBean>()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * 通道IPC
     */
    fun isChannelIPC(): Boolean {
        // A camera counts as a channel IPC when either parent field is non-empty; for example,
        // parentMac "" with parentQrCode set still returns true.
        return deviceType == "SURVEILLANCECAMERA" && (!parentMac.isEmpty() || !parentQrCode.isEmpty())
    }

    /**
     * 直连IPC
     */
    fun isDirectedIPC(): Boolean {
        // Among cameras this is the exact complement of isChannelIPC, since both parent fields
        // must be empty; any other deviceType makes both checks false.
        return deviceType == "SURVEILLANCECAMERA" && parentMac.isEmpty() && parentQrCode.isEmpty()
    }

    /**
     * NVR
     */
    fun isNVR(): Boolean {
        // Matched by exact, case-sensitive string comparison, like the camera checks.
        return deviceType == "NETWORKVIDEORECORDER"
    }

    /**
     * Only deviceStatus 1 is online; the default -1 is offline.
     */
    fun isOnline(): Boolean {
        return deviceStatus == 1
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(qrCode)
        out.writeString(deviceName)
        out.writeString(deviceType)
        out.writeInt(deviceStatus)
        out.writeInt(openType)
        out.writeInt(openStatus)
        out.writeString(deviceModel)
        out.writeString(ip)
        out.writeString(mac)
        out.writeString(regionName)
        out.writeString(regionId)
        out.writeInt(channelId)
        out.writeString(parentMac)
        out.writeString(parentQrCode)
        out.writeString(projectId)
        out.writeString(projectName)
        out.writeString(firmwareVer)
        out.writeString(hardwareVer)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LorvaTecSDKDeviceBean> {
            // Each !! throws a NullPointerException on a null string; writeToParcel writes the
            // non-null properties, so its own output reads back without that.
            override fun createFromParcel(parcel: Parcel): LorvaTecSDKDeviceBean {
                return LorvaTecSDKDeviceBean(
                        qrCode = parcel.readString()!!,
                        deviceName = parcel.readString()!!,
                        deviceType = parcel.readString()!!,
                        deviceStatus = parcel.readInt(),
                        openType = parcel.readInt(),
                        openStatus = parcel.readInt(),
                        deviceModel = parcel.readString()!!,
                        ip = parcel.readString()!!,
                        mac = parcel.readString()!!,
                        regionName = parcel.readString()!!,
                        regionId = parcel.readString()!!,
                        channelId = parcel.readInt(),
                        parentMac = parcel.readString()!!,
                        parentQrCode = parcel.readString()!!,
                        projectId = parcel.readString()!!,
                        projectName = parcel.readString()!!,
                        firmwareVer = parcel.readString()!!,
                        hardwareVer = parcel.readString()!!

                )
            }

            override fun newArray(size: Int): Array<LorvaTecSDKDeviceBean?> = arrayOfNulls(size)
        }
    }

}
