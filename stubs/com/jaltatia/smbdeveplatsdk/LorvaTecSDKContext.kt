// Stand-in for the LorvaTec camera SDK entry com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext and the cloud behind it
// (not served). It keeps projects, regions and devices (cameras, NVRs with channels, SD cards, masks, flip/rotate,
// covers, bind status, capabilities, recordings) in its own store, read from tplink-devices.json beside this file
// (system property "lorvatec.data" overrides the path) when the SDK is initialised, and answers every call from
// that store and the call's input. Callbacks are answered at once on the calling thread.
package com.jaltatia.smbdeveplatsdk

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.jaltatia.smbdeveplatsdk.bean.DeviceInfoCallback
import com.jaltatia.smbdeveplatsdk.bean.ErrorCodeCallback
import com.jaltatia.smbdeveplatsdk.bean.GetChannelDeviceListCallback
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceDetailsCallback
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceInProAppAndParam
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceInProAppOrParam
import com.jaltatia.smbdeveplatsdk.bean.GetDeviceListCallback
import com.jaltatia.smbdeveplatsdk.bean.GetDevicesBindStatusCallback
import com.jaltatia.smbdeveplatsdk.bean.GetMaskInfoCallback
import com.jaltatia.smbdeveplatsdk.bean.GetSdCardInfoCallback
import com.jaltatia.smbdeveplatsdk.bean.GetSwitchTypeCallback
import com.jaltatia.smbdeveplatsdk.bean.LoadPageRegionListener
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKChannelDevice
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceBean
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceBindStatusInfo
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceFailInfo
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKDeviceID
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKFishEyeCapability
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKFocusCapability
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKModuleSpec
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKMotorCapability
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKPlaybackScaleCapability
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKPtzCapability
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKRegionBean
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKSdCardInfo
import com.jaltatia.smbdeveplatsdk.bean.LorvaTecSDKTalkCapability
import com.jaltatia.smbdeveplatsdk.bean.PlaybackEvent
import com.jaltatia.smbdeveplatsdk.bean.PlaybackInfo
import com.jaltatia.smbdeveplatsdk.bean.SMBDeviceOverview
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.io.File
import java.text.SimpleDateFormat
import java.util.WeakHashMap

object LorvaTecSDKContext {
    @JvmField
    val a: LorvaTecSDKContext = this

    private const val OK = 0
    private const val ERR_ACCESS_KEY = -10304
    private const val ERR_PARAM = -40101
    private const val ERR_DEVICE_NOT_FOUND = -40210
    private const val ERR_REGION_NOT_FOUND = -40220
    private const val ERR_OFFLINE = -40300
    private const val ERR_PASSWORD = -40401
    private const val ERR_ALREADY_BOUND = -40402
    private const val ERR_UNSUPPORTED = -40600
    private const val ERR_NO_SD_CARD = -40701
    private const val ERR_NO_RECORD = -71104

    private val errorMessages = mapOf(
        OK to "成功",
        ERR_ACCESS_KEY to "AccessKey无效",
        ERR_PARAM to "参数错误",
        ERR_DEVICE_NOT_FOUND to "设备不存在",
        ERR_REGION_NOT_FOUND to "分组不存在",
        ERR_OFFLINE to "设备离线",
        ERR_PASSWORD to "设备用户名或密码错误",
        ERR_ALREADY_BOUND to "设备已被绑定",
        ERR_UNSUPPORTED to "设备不支持该功能",
        ERR_NO_SD_CARD to "SD卡不存在",
        ERR_NO_RECORD to "当天无录像",
    )

    /** Messages for the players' channelFinishReason / talk finishReason. */
    private val finishReasons = mapOf(
        1 to "设备离线",
        2 to "取流超时",
        3 to "码流中断",
        4 to "录像已播放完毕",
        63 to "对讲失败",
    )

    // ---- store ----

    class Project(var projectId: String = "", var projectName: String = "", var ak: String = "", var sk: String = "")

    class Region(
        var regionId: String = "", var regionName: String = "", var parentRegionId: String = "",
        var projectId: String = "", var order: Int = 0, var regionType: Int = 0,
    )

    class Recording(var start: String = "", var end: String = "", var types: ArrayList<Int> = arrayListOf(), var source: Int = 0)

    class Device(
        var qrCode: String = "", var mac: String = "", var deviceName: String = "", var deviceType: String = "",
        var deviceStatus: Int = 1, var deviceModel: String = "", var ip: String = "", var channelId: Int = 1,
        var regionId: String = "", var projectId: String = "", var bound: Boolean = false,
        var username: String = "admin", var password: String = "",
        var firmwareVer: String = "", var hardwareVer: String = "", var userId: Int = 0,
        var channelNum: Int = 0, var channels: ArrayList<Device> = arrayListOf(),
        var sdCards: ArrayList<LorvaTecSDKSdCardInfo> = arrayListOf(),
        var mask: Boolean = false, var flipType: Int = 0, var rotateType: Int = 0, var cover: String? = null,
        var moduleSpec: LorvaTecSDKModuleSpec? = null, var ptz: LorvaTecSDKPtzCapability? = null,
        var motor: LorvaTecSDKMotorCapability? = null, var fishEye: LorvaTecSDKFishEyeCapability? = null,
        var focus: LorvaTecSDKFocusCapability? = null, var talk: LorvaTecSDKTalkCapability? = null,
        var zoom: Boolean = false, var positionReset: Boolean = false,
        var playbackScales: ArrayList<LorvaTecSDKPlaybackScaleCapability>? = null,
        var recordings: HashMap<String, ArrayList<Recording>> = hashMapOf(),
    ) {
        @Transient
        var parent: Device? = null
    }

    class Store(
        var projects: ArrayList<Project> = arrayListOf(),
        var regions: ArrayList<Region> = arrayListOf(),
        var devices: ArrayList<Device> = arrayListOf(),
    )

    private var appContext: Context? = null
    private var store: Store? = null
    private var accessKey: String? = null
    private var secretKey: String? = null
    private var coverEnabled = true
    private val scopes = WeakHashMap<LifecycleOwner, CoroutineScope>()

    private fun store(): Store = store ?: load()

    private fun load(): Store {
        val path = System.getProperty("lorvatec.data", "stubs/com/jaltatia/smbdeveplatsdk/tplink-devices.json")
        val loaded = File(path).reader(Charsets.UTF_8).use { Gson().fromJson(it, Store::class.java) }
        loaded.devices.forEach { nvr -> nvr.channels.forEach { it.parent = nvr } }
        store = loaded
        return loaded
    }

    /** The project the current AK/SK open, or null when they open none. */
    private fun project(): Project? = store().projects.firstOrNull { it.ak == accessKey && it.sk == secretKey }

    private fun projectDevices(project: Project) = store().devices.filter { it.projectId == project.projectId }

    /** A device by qrCode and/or mac (a blank one is not compared); an NVR gives its channel [ch] when it has one. */
    private fun find(devices: List<Device>, qr: String?, mac: String?, ch: Int): Device? {
        if (qr.isNullOrBlank() && mac.isNullOrBlank()) return null
        fun matches(d: Device) = (qr.isNullOrBlank() || d.qrCode == qr) && (mac.isNullOrBlank() || d.mac == mac)
        for (d in devices) {
            if (matches(d)) return d.channels.firstOrNull { it.channelId == ch } ?: d
            d.channels.firstOrNull { matches(it) }?.let { return it }
        }
        return null
    }

    /** Runs [block] on the device the call names, or answers the error code through [fail]. */
    private inline fun <T> withDevice(qr: String?, mac: String?, ch: Int, fail: (Int) -> T, block: (Device) -> T): T {
        val project = project() ?: return fail(ERR_ACCESS_KEY)
        val device = find(projectDevices(project), qr, mac, ch) ?: return fail(ERR_DEVICE_NOT_FOUND)
        return block(device)
    }

    private fun root(d: Device) = d.parent ?: d

    private fun toBean(d: Device, withChildren: Boolean = true): LorvaTecSDKDeviceBean {
        val top = root(d)
        val region = store().regions.firstOrNull { it.regionId == top.regionId }
        val project = store().projects.firstOrNull { it.projectId == top.projectId }
        val bean = LorvaTecSDKDeviceBean(
            qrCode = d.qrCode, deviceName = d.deviceName, deviceType = d.deviceType, deviceStatus = d.deviceStatus,
            deviceModel = d.deviceModel, ip = d.ip, mac = d.mac, regionName = region?.regionName ?: "",
            regionId = top.regionId, channelId = d.channelId, parentMac = d.parent?.mac ?: "",
            parentQrCode = d.parent?.qrCode ?: "", projectId = top.projectId, projectName = project?.projectName ?: "",
            firmwareVer = d.firmwareVer, hardwareVer = d.hardwareVer,
        )
        if (withChildren) d.channels.mapTo(bean.channelDeviceList) { toBean(it) }
        return bean
    }

    private fun <T> page(list: List<T>, start: Int, limit: Int): ArrayList<T> =
        ArrayList(list.drop(start.coerceAtLeast(0)).take(limit.coerceAtLeast(0)))

    private fun ipValue(ip: String): Long =
        ip.split(".").mapNotNull { it.toLongOrNull() }.takeIf { it.size == 4 }?.fold(0L) { acc, n -> acc * 256 + n } ?: -1L

    private fun subRegionIds(regionId: String): Set<String> {
        val ids = mutableSetOf(regionId)
        var added = true
        while (added) {
            added = store().regions.filter { it.parentRegionId in ids }.map { it.regionId }.let { ids.addAll(it) }
        }
        return ids
    }

    private fun regionBean(r: Region, project: Project, needDevNum: Int): LorvaTecSDKRegionBean {
        var level = 1
        var parent = store().regions.firstOrNull { it.regionId == r.parentRegionId }
        while (parent != null) {
            level++
            parent = store().regions.firstOrNull { it.regionId == parent!!.parentRegionId }
        }
        val bean = LorvaTecSDKRegionBean(
            regionId = r.regionId, regionName = r.regionName, parentRegionId = r.parentRegionId,
            hasChildren = store().regions.any { it.parentRegionId == r.regionId }, order = r.order, level = level,
            regionType = r.regionType,
        )
        if (needDevNum == 1) {
            val ids = subRegionIds(r.regionId)
            val devices = projectDevices(project).filter { it.regionId in ids }
            bean.totalDevNum = devices.size
            bean.totalDevOnlineNum = devices.count { it.deviceStatus == 1 }
            devices.groupBy { it.deviceType }.forEach { (type, list) ->
                bean.deviceNumberMap[type] = SMBDeviceOverview(list.size, list.count { it.deviceStatus == 1 })
            }
        }
        return bean
    }

    // ---- start, keys, messages ----

    fun y(context: Context) {
        appContext = context.applicationContext ?: context
        load()
    }

    fun z(ak: String, sk: String) {
        accessKey = ak
        secretKey = sk
    }

    fun v(code: Int): String = errorMessages[code] ?: "未知错误($code)"

    fun getErrorMessage(code: Int): String = v(code)

    fun getPlayerFinishInfo(reason: Int): String? = finishReasons[reason]

    @JvmStatic
    fun getAppContext(): Context = appContext!!

    /** A Main scope cancelled when [owner] is destroyed, one per owner. */
    fun w(owner: LifecycleOwner): CoroutineScope = scopes.getOrPut(owner) {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                scope.cancel()
                scopes.remove(owner)
            }
        })
        scope
    }

    // ---- covers (kept on the phone, no keys needed) ----

    fun t(ch: Int, qr: String): String? = if (coverEnabled) find(store().devices, qr, null, ch)?.cover else null

    fun s(ch: Int, qr: String) {
        find(store().devices, qr, null, ch)?.cover = null
    }

    fun A(enable: Boolean) {
        coverEnabled = enable
    }

    // ---- device calls ----

    fun a(qr: String, username: String, password: String, cb: ErrorCodeCallback) {
        val project = project() ?: return cb.callback(ERR_ACCESS_KEY)
        val device = store().devices.firstOrNull { it.qrCode == qr } ?: return cb.callback(ERR_DEVICE_NOT_FOUND)
        when {
            device.bound -> cb.callback(ERR_ALREADY_BOUND)
            device.username != username || device.password != password -> cb.callback(ERR_PASSWORD)
            else -> {
                device.bound = true
                device.projectId = project.projectId
                cb.callback(OK)
            }
        }
    }

    /** Deletes devices from the project; onlyRemove 0 also unbinds them from the account. */
    fun b(ids: ArrayList<LorvaTecSDKDeviceID>, onlyRemove: Int, cb: DeviceInfoCallback) = forEachDevice(ids, cb) { d ->
        val top = root(d)
        top.projectId = ""
        if (onlyRemove == 0) top.bound = false
        OK
    }

    fun c(qr: String, mac: String, ch: Int, cardIndex: Int, cb: ErrorCodeCallback): Unit =
        withDevice(qr, mac, ch, cb::callback) { d ->
            val card = root(d).sdCards.firstOrNull { it.index == cardIndex } ?: return cb.callback(ERR_NO_SD_CARD)
            card.freeSpace = card.totalSpace
            card.recordDuration = "0"
            card.recordStartTime = ""
            root(d).recordings.clear()
            root(d).channels.forEach { it.recordings.clear() }
            cb.callback(OK)
        }

    fun d(qr: String, mac: String, cb: GetChannelDeviceListCallback) {
        val fail = { code: Int -> cb.callback(code, 0, 0, ArrayList()) }
        withDevice(qr, mac, -1, fail) { nvr ->
            if (nvr.deviceType != "NETWORKVIDEORECORDER") return fail(ERR_UNSUPPORTED)
            val list = nvr.channels.mapTo(ArrayList()) {
                LorvaTecSDKChannelDevice(it.deviceName, it.deviceType, it.deviceStatus, if (it.deviceStatus == 1) 1 else 0,
                    it.deviceModel, it.ip, it.mac, it.channelId)
            }
            cb.callback(OK, nvr.channelNum, nvr.channels.count { it.deviceStatus == 1 }, list)
        }
    }

    fun e(qr: String, mac: String, ch: Int, cb: GetDeviceDetailsCallback): Unit =
        withDevice(qr, mac, ch, { cb.callback(it, LorvaTecSDKDeviceBean()) }) { cb.callback(OK, toBean(it)) }

    /** Project devices in [and]'s region (and its sub-regions when hasChild is 1), status (above 0), ip range and types, matching any non-blank [or] field. */
    fun f(
        offset: Int, limit: Int, and: GetDeviceInProAppAndParam, or: GetDeviceInProAppOrParam,
        extras: HashMap<String, Any>, cb: GetDeviceListCallback,
    ) {
        val project = project() ?: return cb.callback(ERR_ACCESS_KEY, 0, ArrayList())
        if (and.regionId.isNotEmpty() && store().regions.none { it.regionId == and.regionId && it.projectId == project.projectId }) {
            return cb.callback(ERR_REGION_NOT_FOUND, 0, ArrayList())
        }
        val regions = if (and.regionId.isEmpty()) null else if (and.hasChild == 1) subRegionIds(and.regionId) else setOf(and.regionId)
        val likes = listOf(or.deviceNameLike, or.deviceModelLike, or.ipLike, or.macLike, or.regionNameLike)
        val found = projectDevices(project).filter { d ->
            val regionName = store().regions.firstOrNull { it.regionId == d.regionId }?.regionName ?: ""
            (regions == null || d.regionId in regions) &&
                (and.deviceStatus <= 0 || d.deviceStatus == and.deviceStatus) &&
                (and.ipFloor.isEmpty() || ipValue(d.ip) >= ipValue(and.ipFloor)) &&
                (and.ipCeilling.isEmpty() || ipValue(d.ip) <= ipValue(and.ipCeilling)) &&
                (and.deviceTypes.isEmpty() || d.deviceType in and.deviceTypes) &&
                (likes.all { it.isEmpty() } || listOf(d.deviceName, d.deviceModel, d.ip, d.mac, regionName)
                    .zip(likes).any { (value, like) -> like.isNotEmpty() && value.contains(like, ignoreCase = true) })
        }
        cb.callback(OK, found.size, page(found, offset, limit).mapTo(ArrayList()) { toBean(it) })
    }

    /** The project's devices of [types]; hasChild 1 adds an NVR's channels to it. */
    fun g(start: Int, limit: Int, hasChild: Int, types: ArrayList<String>, cb: GetDeviceListCallback) {
        val project = project() ?: return cb.callback(ERR_ACCESS_KEY, 0, ArrayList())
        val found = projectDevices(project).filter { types.isEmpty() || it.deviceType in types }
        cb.callback(OK, found.size, page(found, start, limit).mapTo(ArrayList()) { toBean(it, hasChild == 1) })
    }

    fun h(macList: ArrayList<String>, cb: GetDevicesBindStatusCallback) {
        project() ?: return cb.callback(ERR_ACCESS_KEY, ArrayList())
        cb.callback(OK, macList.mapTo(ArrayList()) { mac ->
            LorvaTecSDKDeviceBindStatusInfo(mac, store().devices.any { it.mac == mac && it.bound })
        })
    }

    fun i(qr: String, mac: String, ch: Int, cb: GetMaskInfoCallback): Unit =
        withDevice(qr, mac, ch, { cb.callback(it, false) }) { cb.callback(OK, it.mask) }

    fun j(regionId: String, start: Int, limit: Int, needDevNum: Int, cb: LoadPageRegionListener) {
        val project = project() ?: return cb.onRegionLoad(ERR_ACCESS_KEY, 0, ArrayList())
        if (store().regions.none { it.regionId == regionId && it.projectId == project.projectId }) {
            return cb.onRegionLoad(ERR_REGION_NOT_FOUND, 0, ArrayList())
        }
        val children = store().regions.filter { it.parentRegionId == regionId }.sortedBy { it.order }
        cb.onRegionLoad(OK, children.size, page(children, start, limit).mapTo(ArrayList()) { regionBean(it, project, needDevNum) })
    }

    fun k(start: Int, limit: Int, needDevNum: Int, cb: LoadPageRegionListener) {
        val project = project() ?: return cb.onRegionLoad(ERR_ACCESS_KEY, 0, ArrayList())
        val roots = store().regions.filter { it.projectId == project.projectId && it.parentRegionId.isEmpty() }.sortedBy { it.order }
        cb.onRegionLoad(OK, roots.size, page(roots, start, limit).mapTo(ArrayList()) { regionBean(it, project, needDevNum) })
    }

    fun l(qr: String, mac: String, ch: Int, cb: GetSdCardInfoCallback): Unit =
        withDevice(qr, mac, ch, { cb.callback(it, ArrayList()) }) { d ->
            if (d.deviceStatus != 1) return cb.callback(ERR_OFFLINE, ArrayList())
            cb.callback(OK, ArrayList(root(d).sdCards))
        }

    fun m(qr: String, mac: String, ch: Int, cb: GetSwitchTypeCallback): Unit =
        withDevice(qr, mac, ch, { cb.callback(it, 0, 0) }) { cb.callback(OK, it.flipType, it.rotateType) }

    /** Renames the device, or its channel whose mac is [childMac]. */
    fun n(qr: String, mac: String, ch: Int, childMac: String, deviceName: String, cb: ErrorCodeCallback): Unit =
        withDevice(qr, mac, ch, cb::callback) { d ->
            val target = if (childMac.isEmpty()) d else root(d).channels.firstOrNull { it.mac == childMac }
                ?: return cb.callback(ERR_DEVICE_NOT_FOUND)
            if (deviceName.isBlank()) return cb.callback(ERR_PARAM)
            target.deviceName = deviceName
            cb.callback(OK)
        }

    fun o(qr: String, mac: String, ch: Int, direction: Int, speed: Int, cb: ErrorCodeCallback): Unit =
        withDevice(qr, mac, ch, cb::callback) { d ->
            when {
                d.moduleSpec?.isSupportPtz != true -> cb.callback(ERR_UNSUPPORTED)
                d.deviceStatus != 1 -> cb.callback(ERR_OFFLINE)
                direction < 0 || speed !in 1..(d.ptz?.speedPanMax?.toInt() ?: 7) -> cb.callback(ERR_PARAM)
                else -> cb.callback(OK)
            }
        }

    /** Reboots devices; an offline one cannot be reached. */
    fun p(ids: ArrayList<LorvaTecSDKDeviceID>, cb: DeviceInfoCallback) = forEachDevice(ids, cb) { d ->
        if (d.deviceStatus != 1) ERR_OFFLINE else OK
    }

    fun q(qr: String, mac: String, ch: Int, enabled: Boolean, cb: ErrorCodeCallback): Unit =
        withDevice(qr, mac, ch, cb::callback) { d ->
            d.mask = enabled
            cb.callback(OK)
        }

    fun r(qr: String, mac: String, ch: Int, flip: Int, rotate: Int, cb: ErrorCodeCallback): Unit =
        withDevice(qr, mac, ch, cb::callback) { d ->
            d.flipType = flip
            d.rotateType = rotate
            cb.callback(OK)
        }

    /** Applies [action] to each id; the ids it fails for (unknown, or a non-zero code) come back with the first failing code. */
    private fun forEachDevice(ids: ArrayList<LorvaTecSDKDeviceID>, cb: DeviceInfoCallback, action: (Device) -> Int) {
        val project = project() ?: return cb.callback(ERR_ACCESS_KEY, ArrayList())
        val failed = ArrayList<LorvaTecSDKDeviceFailInfo>()
        for (id in ids) {
            val device = find(projectDevices(project), id.qrCode, id.mac, id.channelId)
            val code = if (device == null) ERR_DEVICE_NOT_FOUND else action(device)
            if (code != OK) failed.add(LorvaTecSDKDeviceFailInfo(code, id.qrCode, id.mac, id.channelId, id.childMac))
        }
        cb.callback(failed.firstOrNull()?.errorCode ?: OK, failed)
    }

    // ---- suspend fetchers ----

    private inline fun <T> fetch(qr: String, mac: String, ch: Int, empty: T, block: (Device) -> Pair<Int, T>): Pair<Int, T> =
        withDevice(qr, mac, ch, { Pair(it, empty) }, block)

    private fun <T> capability(value: T?, empty: T): Pair<Int, T> = if (value == null) Pair(ERR_UNSUPPORTED, empty) else Pair(OK, value)

    suspend fun B(qr: String, mac: String, ch: Int): Pair<Int, LorvaTecSDKModuleSpec> =
        fetch(qr, mac, ch, LorvaTecSDKModuleSpec()) { capability(it.moduleSpec, LorvaTecSDKModuleSpec()) }

    suspend fun C(qr: String, mac: String, ch: Int): Pair<Int, LorvaTecSDKFishEyeCapability> =
        fetch(qr, mac, ch, LorvaTecSDKFishEyeCapability()) { capability(it.fishEye, LorvaTecSDKFishEyeCapability()) }

    suspend fun D(qr: String, mac: String, ch: Int): Pair<Int, LorvaTecSDKFocusCapability> =
        fetch(qr, mac, ch, LorvaTecSDKFocusCapability()) { capability(it.focus, LorvaTecSDKFocusCapability()) }

    suspend fun E(qr: String, mac: String, ch: Int): Pair<Int, LorvaTecSDKMotorCapability> =
        fetch(qr, mac, ch, LorvaTecSDKMotorCapability()) { capability(it.motor, LorvaTecSDKMotorCapability()) }

    suspend fun G(qr: String, mac: String, ch: Int): Pair<Int, LorvaTecSDKPtzCapability> =
        fetch(qr, mac, ch, LorvaTecSDKPtzCapability()) { capability(it.ptz, LorvaTecSDKPtzCapability()) }

    suspend fun H(qr: String, mac: String, ch: Int): Pair<Int, Boolean> = fetch(qr, mac, ch, false) { Pair(OK, it.positionReset) }

    suspend fun I(qr: String, mac: String, ch: Int): Pair<Int, Boolean> = fetch(qr, mac, ch, false) { Pair(OK, it.zoom) }

    suspend fun J(qr: String, mac: String, ch: Int): Pair<Int, ArrayList<LorvaTecSDKPlaybackScaleCapability>> =
        fetch(qr, mac, ch, ArrayList()) { capability(it.playbackScales, ArrayList()) }

    suspend fun L(qr: String, mac: String, ch: Int): Pair<Int, LorvaTecSDKTalkCapability> =
        fetch(qr, mac, ch, LorvaTecSDKTalkCapability()) { capability(it.talk, LorvaTecSDKTalkCapability()) }

    /** The stream url of [type] "video" (live), "sdvod" (recordings) or "dtspk" (talk) at [quality]. */
    suspend fun K(qr: String, mac: String, ch: Int, type: String, quality: Int): Pair<Int, String> = fetch(qr, mac, ch, "") { d ->
        when {
            type !in listOf("video", "sdvod", "dtspk") -> Pair(ERR_PARAM, "")
            d.deviceStatus != 1 -> Pair(ERR_OFFLINE, "")
            type == "sdvod" && root(d).sdCards.isEmpty() -> Pair(ERR_NO_SD_CARD, "")
            type == "dtspk" && d.talk?.talkSupport != true -> Pair(ERR_UNSUPPORTED, "")
            else -> Pair(OK, "lorvatec://${d.mac}/${d.channelId}/$type?quality=$quality")
        }
    }

    /** Recordings of [searchDay] (yyyyMMdd), entries [begin]..[end] inclusive; a day without any answers -71104. */
    suspend fun getPlaybackList(qr: String, mac: String, ch: Int, searchDay: String, begin: Int, end: Int): Pair<Int, PlaybackInfo> =
        fetch(qr, mac, ch, PlaybackInfo()) { d ->
            val day = d.recordings[searchDay]
            if (day.isNullOrEmpty()) return@fetch Pair(ERR_NO_RECORD, PlaybackInfo(d.userId))
            val events = day.map {
                PlaybackEvent(recordMillis(searchDay, it.start) / 1000, recordMillis(searchDay, it.end) / 1000,
                    ArrayList(it.types), it.source)
            }.sortedBy { it.startTime }
            Pair(OK, PlaybackInfo(d.userId, page(events, begin, end - begin + 1)))
        }

    // ---- for the player stand-in ----

    /** Whether the camera of a stream url ("lorvatec://mac/channel/...") holds recordings between [start] and [end] (ms). */
    fun hasRecordings(streamUrl: String, start: Long, end: Long): Boolean {
        val parts = streamUrl.removePrefix("lorvatec://").split("/")
        val device = find(store().devices, null, parts[0], parts.getOrNull(1)?.toIntOrNull() ?: 1) ?: return false
        return device.recordings.any { (day, list) ->
            list.any { recordMillis(day, it.start) < end && recordMillis(day, it.end) > start }
        }
    }

    /** A stored recording time: [day] (yyyyMMdd) and [time] (HH:mm:ss) as ms. */
    private fun recordMillis(day: String, time: String): Long = SimpleDateFormat("yyyyMMddHH:mm:ss").parse(day + time)!!.time
}
