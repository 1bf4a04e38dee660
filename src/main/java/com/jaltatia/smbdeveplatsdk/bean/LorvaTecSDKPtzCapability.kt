/*
 * Holds a camera PTZ capability description as a mutable data class that can move between Android
 * components as a Parcelable. writeToParcel flattens every constructor field into a Parcel in
 * constructor order. The CREATOR companion rebuilds an instance by reading the same sequence back
 * and passing it positionally to the constructor, so the two sequences must stay in lockstep.
 * Booleans travel as 0/1 ints, float arrays and string lists use the Parcel's length-prefixed
 * helpers, and Int lists are written as a size followed by their elements. equals and hashCode are
 * overridden so that the six FloatArray fields compare by content rather than by reference.
 */
package com.jaltatia.smbdeveplatsdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Every parameter has a default, so a no-argument instance is possible; its float arrays then hold
 * two zeros each and its lists are empty. The five flags whose names end in Unsupported are
 * inverted, so true marks the feature as absent, and isSupportPanTiltRotateSync relies on that
 * reading.
 */
data class LorvaTecSDKPtzCapability(
    var positionPanRangeArray: FloatArray = FloatArray(2),//pan方向位置范围
    var positionTiltRangeArray: FloatArray = FloatArray(2),//tilt方向位置范围
    var positionZoomRangeArray: FloatArray = FloatArray(2),//zoom方向位置范围
    var speedPanMax: Float = 0f,//pan方向速度最大值
    var speedTiltMax: Float = 0f,//tilt方向速度最大值
    var speedZoomMax: Float = 0f,//zoom方向速度最大值
    var eflipMode: ArrayList<String> = ArrayList(),//支持翻转能力
    var reverseMode: ArrayList<String> = ArrayList(),//支持镜像能力
    var homePositionMode: String = "",//支持回到home点能力
    var isSupportAbsoluteMoveSupported: Boolean = false,//是否支持absoluteMove
    var isSupportRelativeMoveSupported: Boolean = false,//是否支持relativeMove
    var isSupportContinuousMoveSupported: Boolean = false,//是否支持continuousMove
    var isSupportScanSupported: Boolean = false,//是否支持scan
    var scanSupportTypeList: ArrayList<String> = ArrayList(),//支持的scan方向类型
    var isSupportPresetSupported: Boolean = false,//是否支持预置点
    var presetNumberMax: Int = 0,//最大支持的预置点数量
    var isSupportTourSupported: Boolean = false,//是否支持巡航
    var tourNumberMax: Int = 0,//最多支持巡航数量
    var tourSpotsNumberMax: Int = 0,//每个巡航支持的预置点数量
    var tourRecurringTimesRange: ArrayList<Int> = ArrayList(),//巡航循环次数范围
    var tourRecurringDurationRange: ArrayList<Int> = ArrayList(),//巡航循环时长范围
    var tourStayTimeRange: ArrayList<Int> = ArrayList(),//每个巡航点的停留时长
    var isSupportPatternSupported: Boolean = false,//是否支持pattern
    var patternNumberMax: Int = 0,//pattern支持的最大数量
    var patternSpotsNumberMax: Int = 0,//每个pattern支持的巡航点数量
    var isSupportParkSupported: Boolean = false,//是否支持park
    var parkSupportModeList: ArrayList<String> = ArrayList(),//支持的park类型
    var parkTimeRange: ArrayList<Int> = ArrayList(),//park类型下的执行时长范围
    var isSupportPlanSupported: Boolean = false,//是否支持计划任务
    var planSupportTypeList: ArrayList<String> = ArrayList(),//支持的计划任务类型
    var planResumeTimeRange: ArrayList<Int> = ArrayList(),//计划任务的恢复时长
    var planNumberOfOnedayMax: Int = 0,//单日最多支持的计划任务数
    var isSupportPoweroffSaveSupported: Boolean = false,//是否支持断电记忆
    var poweroffSaveTimeRange: ArrayList<Int> = ArrayList(),//保存断电记忆信息的时间间隔范围
    var elevationAngleMax: Int = 0,//仰角的最大值
    var isSupportLimitSupported: Boolean = false,//是否支持边界限位功能
    var isSupportCalibrateSupported: Boolean = false,//是否支持校准
    var isSupportScanTourSupported: Boolean = false,//是否支持扫描巡航
    var isSupportMultipointTourSupported: Boolean = false,//是否支持多点巡航
    var isSupportPanoramaSupported: Boolean = false,//是否支持全景
    var pictureNumber: Int = 0,//图片张数能力
    var overlapWidthPercent: Float = 0f,//相邻两张画面重复画面占比能力
    var panoramaXCoordStart: Int = 0,//开始x位置能力
    var panoramaXCoordEnd: Int = 0,//结束x位置能力
    var distortionCorrectionK1: Float = 0f,//消除桶形畸变的一阶系数
    var distortionCorrectionK2: Float = 0f,//消除桶形畸变的二阶系数
    var zoomMultipleRange: FloatArray = FloatArray(2),//zoom倍数的范围
    var extendZoomMethod: ArrayList<String> = ArrayList(),//支持的远焦变焦方式
    var beyondMoveRange: FloatArray = FloatArray(2),//一般控制时的调节角度
    var isSupportPosition3DUnsupported: Boolean = false,//是否不支持三维定位
    var isSupportPanTiltRotateSyncUnsupported: Boolean = false,//是否不支持三维定位水平竖向同步
    var isSupportQuickTourUnsupported: Boolean = false,//是否不支持快速巡航
    var isSupportQuickParkUnsupported: Boolean = false,//是否不支持快速PARK
    var isSupportPresetImageFreezeUnsupported: Boolean = false,//是否不支持执行预置点时画面冻结
    var appZoomMultipleRange: FloatArray = FloatArray(2),//zoom倍数的范围（简约界面用）
    var isSupportZoomLimitSupported: Boolean = false,//是否支持变焦限速
    var zoomLimitMultipleList: ArrayList<Int> = ArrayList(),//变焦限制的速度
    var isSupportAngleRelativeMoveSupported: Boolean = false,//是否支持角度表示的相对移动
    var dynamicZoomMultipleRange: ArrayList<String> = ArrayList(),//动态倍速的速度区间
    var dynamicZoomMultipleType: ArrayList<Int> = ArrayList(),//动态倍速下，推摇杆时速度可以达到的范围
    var isSupportPtzLockSupported: Boolean = false// 是否支持云台锁定的能力设置
) : Parcelable {
    // True only when the pan range and the tilt range each have at least one nonzero bound and the
    // sync-unsupported flag is false. For example, pan [-180, 180] with tilt [0, 0] gives false
    // because tilt is all zero, and the default all-zero arrays also give false. Indices 0 and 1
    // are read directly, so each array needs at least two elements or an
    // ArrayIndexOutOfBoundsException is thrown.
    fun isSupportPanTiltRotateSync() =
        (positionPanRangeArray[0] != 0f || positionPanRangeArray[1] != 0f)
                && (positionTiltRangeArray[0] != 0f || positionTiltRangeArray[1] != 0f)
                && !isSupportPanTiltRotateSyncUnsupported

    // Naming the companion object CREATOR makes Kotlin emit a static CREATOR field on the class,
    // which is where the Android framework looks for a Parcelable's factory.
    companion object CREATOR : Parcelable.Creator<LorvaTecSDKPtzCapability> {
        override fun createFromParcel(parcel: Parcel): LorvaTecSDKPtzCapability {
            // Arguments are positional, so each read must sit at the index of its constructor
            // parameter and match the position of the corresponding write in writeToParcel; one
            // swapped or missing read shifts every later value. Any nonzero int read for a boolean
            // becomes true. The !! assertions hold for parcels produced by writeToParcel, since it
            // writes only non-null arrays, lists and strings.
            return LorvaTecSDKPtzCapability(
                parcel.createFloatArray()!!,
                parcel.createFloatArray()!!,
                parcel.createFloatArray()!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt().let { size -> ArrayList<Int>(size).also { list -> repeat(size) { list.add(parcel.readInt()) } } },
                parcel.readInt().let { size -> ArrayList<Int>(size).also { list -> repeat(size) { list.add(parcel.readInt()) } } },
                parcel.readInt().let { size -> ArrayList<Int>(size).also { list -> repeat(size) { list.add(parcel.readInt()) } } },
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!,
                parcel.readInt().let { size -> ArrayList<Int>(size).also { list -> repeat(size) { list.add(parcel.readInt()) } } },
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!,
                parcel.readInt().let { size -> ArrayList<Int>(size).also { list -> repeat(size) { list.add(parcel.readInt()) } } },
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt().let { size -> ArrayList<Int>(size).also { list -> repeat(size) { list.add(parcel.readInt()) } } },
                parcel.readInt(),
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
                parcel.readFloat(),
                parcel.createFloatArray()!!,
                parcel.createStringArrayList()!!,
                parcel.createFloatArray()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createFloatArray()!!,
                parcel.readInt() != 0,
                parcel.readInt().let { size -> ArrayList<Int>(size).also { list -> repeat(size) { list.add(parcel.readInt()) } } },
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!,
                parcel.readInt().let { size -> ArrayList<Int>(size).also { list -> repeat(size) { list.add(parcel.readInt()) } } },
                parcel.readInt() != 0
            )
        }

        /**
         * Required by Parcelable.Creator so that typed arrays of this class can be allocated
         * during unparceling; every slot starts as null.
         */
        override fun newArray(size: Int): Array<LorvaTecSDKPtzCapability?> {
            return arrayOfNulls(size)
        }
    }

    // Returns 0 because no field holds a file descriptor or other special content.
    override fun describeContents(): Int {
        return 0
    }

    // The flags argument is not consulted, so the output is the same on every call. The write
    // order here defines the layout that createFromParcel reads back. A new field has to go at the
    // same position in both methods, and it also has to be added to otherFields or to the array
    // checks in equals and hashCode.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // writeFloatArray stores the array length before the elements, and createFloatArray
            // uses that length to size the array it returns, so arrays of any length round-trip.
            writeFloatArray(positionPanRangeArray)
            writeFloatArray(positionTiltRangeArray)
            writeFloatArray(positionZoomRangeArray)
            writeFloat(speedPanMax)
            writeFloat(speedTiltMax)
            writeFloat(speedZoomMax)
            // writeStringList pairs with createStringArrayList on the reading side, and both carry
            // the element count.
            writeStringList(eflipMode)
            writeStringList(reverseMode)
            // Read back with readString()!!, which succeeds because homePositionMode is non-null
            // and is therefore never written as null.
            writeString(homePositionMode)
            // Booleans are written as 1 or 0, and the reader turns any nonzero int back into true.
            writeInt(if (isSupportAbsoluteMoveSupported) 1 else 0)
            writeInt(if (isSupportRelativeMoveSupported) 1 else 0)
            writeInt(if (isSupportContinuousMoveSupported) 1 else 0)
            writeInt(if (isSupportScanSupported) 1 else 0)
            writeStringList(scanSupportTypeList)
            writeInt(if (isSupportPresetSupported) 1 else 0)
            writeInt(presetNumberMax)
            writeInt(if (isSupportTourSupported) 1 else 0)
            writeInt(tourNumberMax)
            writeInt(tourSpotsNumberMax)
            // Each Int list is written as its size followed by its elements. For
            // tourRecurringTimesRange = [1, 60] the parcel gets 2, 1, 60; createFromParcel reads
            // 2, then loops twice to rebuild [1, 60]. An empty list writes just 0, and the reader
            // then adds nothing.
            writeInt(tourRecurringTimesRange.size)
            tourRecurringTimesRange.forEach { writeInt(it) }
            writeInt(tourRecurringDurationRange.size)
            tourRecurringDurationRange.forEach { writeInt(it) }
            writeInt(tourStayTimeRange.size)
            tourStayTimeRange.forEach { writeInt(it) }
            writeInt(if (isSupportPatternSupported) 1 else 0)
            writeInt(patternNumberMax)
            writeInt(patternSpotsNumberMax)
            writeInt(if (isSupportParkSupported) 1 else 0)
            writeStringList(parkSupportModeList)
            writeInt(parkTimeRange.size)
            parkTimeRange.forEach { writeInt(it) }
            writeInt(if (isSupportPlanSupported) 1 else 0)
            writeStringList(planSupportTypeList)
            writeInt(planResumeTimeRange.size)
            planResumeTimeRange.forEach { writeInt(it) }
            writeInt(planNumberOfOnedayMax)
            writeInt(if (isSupportPoweroffSaveSupported) 1 else 0)
            writeInt(poweroffSaveTimeRange.size)
            poweroffSaveTimeRange.forEach { writeInt(it) }
            writeInt(elevationAngleMax)
            writeInt(if (isSupportLimitSupported) 1 else 0)
            writeInt(if (isSupportCalibrateSupported) 1 else 0)
            writeInt(if (isSupportScanTourSupported) 1 else 0)
            writeInt(if (isSupportMultipointTourSupported) 1 else 0)
            writeInt(if (isSupportPanoramaSupported) 1 else 0)
            writeInt(pictureNumber)
            writeFloat(overlapWidthPercent)
            writeInt(panoramaXCoordStart)
            writeInt(panoramaXCoordEnd)
            writeFloat(distortionCorrectionK1)
            writeFloat(distortionCorrectionK2)
            writeFloatArray(zoomMultipleRange)
            writeStringList(extendZoomMethod)
            writeFloatArray(beyondMoveRange)
            // The five Unsupported flags are written in constructor order and match the five
            // consecutive boolean reads that follow the beyondMoveRange read.
            writeInt(if (isSupportPosition3DUnsupported) 1 else 0)
            writeInt(if (isSupportPanTiltRotateSyncUnsupported) 1 else 0)
            writeInt(if (isSupportQuickTourUnsupported) 1 else 0)
            writeInt(if (isSupportQuickParkUnsupported) 1 else 0)
            writeInt(if (isSupportPresetImageFreezeUnsupported) 1 else 0)
            writeFloatArray(appZoomMultipleRange)
            writeInt(if (isSupportZoomLimitSupported) 1 else 0)
            writeInt(zoomLimitMultipleList.size)
            zoomLimitMultipleList.forEach { writeInt(it) }
            writeInt(if (isSupportAngleRelativeMoveSupported) 1 else 0)
            writeStringList(dynamicZoomMultipleRange)
            writeInt(dynamicZoomMultipleType.size)
            dynamicZoomMultipleType.forEach { writeInt(it) }
            // This is the final value in the layout, and createFromParcel's last read consumes it.
            writeInt(if (isSupportPtzLockSupported) 1 else 0)
        }
    }

    // Equality compares the six float arrays by content and every other field through
    // otherFields().
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact Java classes also handles null, because other?.javaClass is null in that
        // case and cannot match.
        if (LorvaTecSDKPtzCapability::class.java != other?.javaClass) return false

        // The cast cannot fail after the class check, and it lets the following lines reach
        // other's fields.
        other as LorvaTecSDKPtzCapability

        // contentEquals compares element by element, whereas plain == on FloatArray compares
        // references and would make two identical capabilities unequal.
        if (!positionPanRangeArray.contentEquals(other.positionPanRangeArray)) return false
        if (!positionTiltRangeArray.contentEquals(other.positionTiltRangeArray)) return false
        if (!positionZoomRangeArray.contentEquals(other.positionZoomRangeArray)) return false
        if (!zoomMultipleRange.contentEquals(other.zoomMultipleRange)) return false
        if (!appZoomMultipleRange.contentEquals(other.appZoomMultipleRange)) return false
        if (!beyondMoveRange.contentEquals(other.beyondMoveRange)) return false
        // List equality calls equals on each pair of elements. The ArrayList fields therefore
        // match by content, and boxed Floats follow Float.equals, so NaN equals NaN while 0.0f and
        // -0.0f differ.
        if (otherFields() != other.otherFields()) return false

        return true
    }

    // This hashes the same arrays and fields that equals compares, so equal instances always get
    // equal hash codes.
    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 before adding the next hash, so the result
        // depends on field order; Int overflow simply wraps around.
        var result = positionPanRangeArray.contentHashCode()
        result = 31 * result + positionTiltRangeArray.contentHashCode()
        result = 31 * result + positionZoomRangeArray.contentHashCode()
        result = 31 * result + zoomMultipleRange.contentHashCode()
        result = 31 * result + appZoomMultipleRange.contentHashCode()
        result = 31 * result + beyondMoveRange.contentHashCode()
        // List.hashCode folds the element hashes in order, which is consistent with the List
        // equality used in equals.
        result = 31 * result + otherFields().hashCode()
        return result
    }

    // The constructor fields other than the float arrays, in constructor order.
    private fun otherFields() = listOf(
        speedPanMax, speedTiltMax, speedZoomMax, eflipMode, reverseMode, homePositionMode,
        isSupportAbsoluteMoveSupported, isSupportRelativeMoveSupported, isSupportContinuousMoveSupported,
        isSupportScanSupported, scanSupportTypeList, isSupportPresetSupported, presetNumberMax,
        isSupportTourSupported, tourNumberMax, tourSpotsNumberMax, tourRecurringTimesRange,
        tourRecurringDurationRange, tourStayTimeRange, isSupportPatternSupported, patternNumberMax,
        patternSpotsNumberMax, isSupportParkSupported, parkSupportModeList, parkTimeRange,
        isSupportPlanSupported, planSupportTypeList, planResumeTimeRange, planNumberOfOnedayMax,
        isSupportPoweroffSaveSupported, poweroffSaveTimeRange, elevationAngleMax, isSupportLimitSupported,
        isSupportCalibrateSupported, isSupportScanTourSupported, isSupportMultipointTourSupported,
        isSupportPanoramaSupported, pictureNumber, overlapWidthPercent, panoramaXCoordStart,
        panoramaXCoordEnd, distortionCorrectionK1, distortionCorrectionK2, extendZoomMethod,
        isSupportPosition3DUnsupported, isSupportPanTiltRotateSyncUnsupported, isSupportQuickTourUnsupported,
        isSupportQuickParkUnsupported, isSupportPresetImageFreezeUnsupported, isSupportZoomLimitSupported,
        zoomLimitMultipleList, isSupportAngleRelativeMoveSupported, dynamicZoomMultipleRange,
        dynamicZoomMultipleType, isSupportPtzLockSupported,
    )
}
