/*
 * Holds on-screen-display font settings as four strings and maps the display code to a label. The
 * settings are parcelable in constructor order.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

class LorvaTecSDKOSDFontInfo(
    // 字体颜色类型
    var colorType: String = "",

    // 字体显示模式
    var display: String = "",

    // 字体颜色
    var color: String = "",

    // 字体大小
    var size: String = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LorvaTecSDKOSDFontInfo> = Creator()
    }

    class Creator : Parcelable.Creator<LorvaTecSDKOSDFontInfo> {
        /**
         * All four fields are Strings, so swapping the order here or in writeToParcel would not
         * fail at runtime. It would silently mix up the fields.
         */
        override fun createFromParcel(parcel: Parcel) = LorvaTecSDKOSDFontInfo(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<LorvaTecSDKOSDFontInfo>(size)
    }

    // 字体显示模式对应的字符串
    val displayModeText: String
        get() {
            // Four fixed codes map to labels. For example, "ntnb" gives "不透明，不闪烁". Any other
            // value, including the empty default, gives "".
            return when (display) {
                "tb"    -> "透明，闪烁"
                "ntb"   -> "不透明，闪烁"
                "tnb"   -> "透明，不闪烁"
                "ntnb"  -> "不透明，不闪烁"
                else    -> ""
            }
        }

    /**
     * displayModeText is not written. The receiver derives it again from display.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(colorType)
        writeString(display)
        writeString(color)
        writeString(size)
    }

    override fun describeContents() = 0
}
