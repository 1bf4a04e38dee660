/*
 * Carries the result of adding an IPC across Android Parcel boundaries: a uuid, an error code and
 * a message. writeToParcel and CREATOR.createFromParcel must stay in step, because fields are
 * written and read in the same fixed order.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 添加ipc结果对象（增加结果方面）
 */
class AddIpcResult(
    /**
     * 登录设备成功返回的UUID，用于标识登录结果
     */
    val uuid: String = "",
    /**
     * 返回错误码
     */
    val errorCode: Int = 0,
    /**
     * 描述信息，默认是空字符串
     */
    val message: String = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(uuid)
            writeInt(errorCode)
            writeString(message)
        }
    }

    companion object CREATOR: Parcelable.Creator<AddIpcResult> {
        override fun createFromParcel(parcel: Parcel): AddIpcResult {
            return parcel.run {
                // Reads in write order (uuid, errorCode, message); the !! means a null string in
                // the parcel throws rather than falling back to the empty default.
                AddIpcResult(uuid = readString()!!, errorCode = readInt(), message = readString()!!)
            }
        }

        override fun newArray(size: Int): Array<AddIpcResult?> {
            return arrayOfNulls(size)
        }
    }
}
