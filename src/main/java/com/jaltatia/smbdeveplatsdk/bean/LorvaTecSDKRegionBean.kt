/*
 * Describes a region in a tree (id, parent id, children flag, order, level, type) with its device
 * totals and a string-keyed map of SMBDeviceOverview entries, and flattens it all into a Parcel.
 * writeToParcel and createFromParcel must keep the same field order. The map goes as a count
 * followed by key/value pairs.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap

data class LorvaTecSDKRegionBean(
    var regionId: String = "",
    var regionName: String = "",
    var parentRegionId: String = "",
    var hasChildren: Boolean = false,
    var order: Int = 0,
    var level: Int = 0,
    var regionType: Int = 0,
    var totalDevNum: Int = 0,
    var totalDevOnlineNum: Int = 0,
    var deviceNumberMap: HashMap<String, SMBDeviceOverview> = HashMap()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(regionId)
            writeString(regionName)
            writeString(parentRegionId)
            writeInt(if (hasChildren) {
                1
            } else {
                0
            })
            writeInt(order)
            writeInt(level)
            writeInt(regionType)
            writeInt(totalDevNum)
            writeInt(totalDevOnlineNum)
            // The size goes first so the reader knows how many pairs follow; an empty map writes
            // only 0.
            writeInt(deviceNumberMap.size)
            deviceNumberMap.forEach {
                writeString(it.key)
                // Each value writes itself into the same parcel right after its key, using the
                // same flags.
                it.value.writeToParcel(out,flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<LorvaTecSDKRegionBean> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKRegionBean {
            val regionId = parcel.readString()
            val regionName = parcel.readString()
            val parentRegionId = parcel.readString()
            // The Boolean comes back through an int: any nonzero value gives 1, and the later != 0
            // check turns it back into hasChildren.
            val hasChildren = if (parcel.readInt() != 0) {
                1
            } else {
                0
            }
            val order = parcel.readInt()
            val level = parcel.readInt()
            val regionType = parcel.readInt()
            val totalDevNum = parcel.readInt()
            val totalDevOnlineNum = parcel.readInt()
            val deviceNum = parcel.readInt()
            // Keys are typed nullable because readString returns String?, and deviceNum sets the
            // map's starting capacity.
            val map = HashMap<String?, SMBDeviceOverview>(deviceNum)
            for (i in 0 until deviceNum) {
                // SMBDeviceOverview's creator must read exactly what its writeToParcel wrote, or
                // later keys are read from the wrong position.
                map[parcel.readString()] = SMBDeviceOverview.CREATOR.createFromParcel(parcel)
            }
            // The cast, allowed by the Suppress annotation, retypes the map to the declared key
            // type without checking its keys.
            return LorvaTecSDKRegionBean(
                regionId!!, regionName!!, parentRegionId!!, hasChildren != 0,
                order, level, regionType, totalDevNum, totalDevOnlineNum, map as HashMap<String, SMBDeviceOverview>
            )
        }

        override fun newArray(size: Int): Array<LorvaTecSDKRegionBean?> {
            return arrayOfNulls(size)
        }
    }
}
