/*
 * Extends the not-added IPC info with a username and password so both can travel through a Parcel
 * with it. writeToParcel writes the two credentials first and then lets the superclass write its
 * part. CREATOR reads them back in that same order, ahead of the superclass fields, and turns any
 * null string into an empty one.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 添加IPC的参数，包含用户名及密码
 */
class IpcToAddParam : LorvaTecSDKNotAddedIpcInfo {

    var username: String
    var password: String

    @JvmOverloads constructor(username: String = "", password: String = "", uuid: String = "", name: String = "", ip: String = "", port: String = "",
                              connectProtocol: String = "", streamUrlList: Int = 0) : super(uuid, name, ip, port, connectProtocol, streamUrlList) {
        this.username = username
        this.password = password
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(password)
        super.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<IpcToAddParam> {
        override fun createFromParcel(parcel: Parcel) = IpcToAddParam(
                username = parcel.readString() ?: "",
                password = parcel.readString() ?: "",
                uuid = parcel.readString() ?: "",
                name = parcel.readString() ?: "",
                ip = parcel.readString() ?: "",
                port = parcel.readString() ?: "",
                connectProtocol = parcel.readString() ?: "",
                streamUrlList = parcel.readInt()
        )

        override fun newArray(size: Int): Array<IpcToAddParam?> = arrayOfNulls(size)
    }

}
