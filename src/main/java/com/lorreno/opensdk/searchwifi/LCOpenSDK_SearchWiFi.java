/*
 * Lists the WiFi networks a device can see and sends it the SSID and password of a chosen network,
 * reporting every outcome as a message to the caller's Handler. The route depends on the device
 * password. With no password, getDevWifiList and connectWifi4Sc pass the device IP straight to
 * INetSDK. With a password, loginDevice opens a session as user admin; the handle then goes to
 * secondScan, or to getAndParseDevConfig followed by PacketData and SetNewDevConfig, and the
 * session is logged out at the end. The connect paths send start and end analytics events through
 * the shared BuryPointInfo instance, whose start time gives the cost time.
 */
package com.lorreno.opensdk.searchwifi;

import wlan.NetInterface;
import wlan.WlanConfig;
import wlan.WlanQueryParam;
import wlan.WlanQueryResult;

import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_DEV_WIFI_LIST;
import com.company.NetSDK.NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY;
import com.company.NetSDK.NET_IN_SET_DEV_WIFI;
import com.company.NetSDK.NET_OUT_GET_DEV_WIFI_LIST;
import com.company.NetSDK.NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY;
import com.company.NetSDK.NET_OUT_SET_DEV_WIFI;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.lorreno.common.log.LCLogger;
import com.lorreno.opensdk.burypoint.BuryPointManager;
import com.lorreno.opensdk.data.BuryPointInfo;
import com.lorreno.opensdk.data.CommunalData;

import java.util.ArrayList;

public class LCOpenSDK_SearchWiFi {
    /**
     * Zero is the login handle value treated as a failed login; callers compare loginDevice
     * results against it before logging out.
     */
    public static final int HMC_INVALID_HANDLE = 0;
    /**
     * Message what for a result: an ArrayList of networks on the list paths, or a Boolean on the
     * connect paths telling whether the device accepted the settings.
     */
    public static final int HMC_SUCCESS = 1;
    /**
     * Message what for a failed network query, sent with no obj.
     */
    public static final int HMC_EXCEPTION = 2;
    /**
     * Within this class it is sent only by queryProductionDefinition, with no obj, when login
     * returns the invalid handle.
     */
    public static final int HMC_BATCH_MIDDLE_RESULT = 3;

    /**
     * 登录设备并获取WiFi列表
     */
    public static void queryProductionDefinition(final String ip, final String devicePassword, final Handler handler) {
        // The login, the product query and the scan all block, so they run on a new thread and
        // this method returns at once; results arrive only through the Handler.
        Thread queryProductionDefinitionThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // 登陆
                final long loginHandle = loginDevice(ip, devicePassword);
                // With no session there is nothing to log out, so it returns straight after
                // telling the Handler.
                if (loginHandle == HMC_INVALID_HANDLE) {
                    handler.obtainMessage(HMC_BATCH_MIDDLE_RESULT).sendToTarget();
                    return;
                }
                // 查询产品定义
                SDK_PRODUCTION_DEFNITION production = new SDK_PRODUCTION_DEFNITION();

                // The result is only logged; the scan runs whether or not this call succeeds, and
                // it waits up to 5000 ms.
                boolean ret = INetSDK.QueryProductionDefinition(loginHandle, production, 5000);
                LCLogger.d("LCOpenSDK_SearchWiFi", "result : " + ret);

                boolean isV3 = false;
                LCLogger.d("LCOpenSDK_SearchWiFi", "isV3 : " + isV3);

                // Runs on this same thread and posts either HMC_SUCCESS with the list or
                // HMC_EXCEPTION before returning.
                secondScan(loginHandle, handler);

                if (loginHandle != HMC_INVALID_HANDLE) {
                    // Logout must follow secondScan, because the scan still needs the session
                    // handle.
                    INetSDK.Logout(loginHandle);
                }
            }
        };
        queryProductionDefinitionThread.start();
    }

    /**
     * 获取设备联接
     */
    public static void queryWlanState(long loginHandle, Handler handler) {
        // 查询当前设备接口
        boolean hasWlan = false;
        // 64 objects are preallocated for the SDK to fill. The loop below reads retCount as the
        // number of filled entries, which must stay at or under 64.
        NetInterface[] interfaces = new NetInterface[64];
        // Every slot needs a real object, since the SDK writes into the fields of each element
        // rather than creating them.
        for (int i = 0; i < 64; i++) {
            interfaces[i] = new NetInterface();
        }
        Integer retCount = new Integer(0);
        boolean ret = false;
        // Blocks for up to 5000 ms; the interface list is read only when this returns true.
        ret = INetSDK.QueryDevStateEx(loginHandle, 69, interfaces, 5000, retCount);

        LCLogger.d("LCOpenSDK_SearchWiFi", "QueryDevStateEx : " + ret);
        if (ret) {
            // 判断原有接口有无wlan0
            for (int i = 0; i < retCount; i++) {
                // trim drops the zero padding at the end of the byte array, because NUL is below a
                // space; a buffer holding "wlan0" followed by zeros becomes "wlan0".
                String name = new String(interfaces[i].name).trim();
                LCLogger.d("LCOpenSDK_SearchWiFi", "name:" + name);
                // The match ignores case and stops at the first hit, so one wlan0 entry is enough.
                if ("wlan0".equalsIgnoreCase(name)) {
                    hasWlan = true;
                    break;
                }
            }
        }
        boolean query = false;

        // 查询当前设备接口
        WlanQueryParam devWlanState = new WlanQueryParam(0);
        System.arraycopy("".getBytes(), 0, devWlanState.name, 0, "".getBytes().length);
        if (hasWlan) {
            // When wlan0 was found its five bytes are written into interfaceName; otherwise no
            // bytes are copied and the field keeps what the constructor set.
            System.arraycopy("wlan0".getBytes(), 0, devWlanState.interfaceName, 0, "wlan0".getBytes().length);
        } else {
            System.arraycopy("".getBytes(), 0, devWlanState.interfaceName, 0, "".getBytes().length);
        }

        WlanQueryResult wlanInfo = new WlanQueryResult(1);
        // Blocks for up to 20000 ms; on false the Handler gets HMC_EXCEPTION with no list.
        query = INetSDK.QueryDevInfo(loginHandle, 25, devWlanState, wlanInfo, null, 20000);
        LCLogger.d("LCOpenSDK_SearchWiFi", "QueryDevInfo : " + query);

        if (query) {
            // The SDK's entries array and its reported count are both handed to WlanInfo.list to
            // build the result.
            ArrayList<Object> list = WlanInfo.list(wlanInfo.entries, wlanInfo.count);

            handler.obtainMessage(HMC_SUCCESS, list).sendToTarget();
        } else {
            handler.obtainMessage(HMC_EXCEPTION).sendToTarget();
        }

    }

    /**
     * 连接网络
     */
    public static void connectWifi(String ip,
                                   String devicePassword,
                                   WlanInfo wifiInfo,
                                   String wifiPassword,
                                   Handler handler, String deviceSN, String step) {
        // A null or empty devicePassword selects the path that sends the WiFi settings without
        // logging in; otherwise the device is logged in and its WLan config rewritten.
        if(TextUtils.isEmpty(devicePassword)){
            // Neither branch blocks, since each target method starts its own thread.
            connectWifi4Sc(ip, wifiInfo, wifiPassword, handler, deviceSN, step);
        }else{
            connectWifiAndConfig(ip, devicePassword, wifiInfo, wifiPassword, handler, deviceSN, step);
        }
    }

    /**
     * 连接隐藏wifi热点
     */
    public static void connectWifi4Hidden(final String ip, final String devicePassword, final WlanInfo wifiInfo, final String wifiPassword, final Handler handler, final String deviceSN, final String step) {
        // reset clears the shared BuryPointInfo before the Start event, and its start time is what
        // every End report below subtracts to get the cost time.
        BuryPointManager.getInstance().report(BuryPointInfo.getInstance().reset()
                .setEventName(CommunalData.BuryPointEvent.SoftAP.name()).setDeviceSN(deviceSN).setStep(step)
                .setStepState(CommunalData.Step.Start.name()).setStartTime(System.currentTimeMillis()));
        new Thread() {
            @Override
            public void run() {
                super.run();
                WlanConfig wlanConfig = new WlanConfig();

                // 登陆
                long loginHandle = loginDevice(ip, devicePassword);

                // 查询产品定义
                SDK_PRODUCTION_DEFNITION production = new SDK_PRODUCTION_DEFNITION();
                // The result is only logged, like the isV3 and nConnectType values below; the
                // config work that follows does not depend on them.
                boolean result = INetSDK.QueryProductionDefinition(loginHandle, production, 5000);
                LCLogger.d("LCOpenSDK_SearchWiFi", "result : " + result);

                boolean isV3 = false;
                int nConnectType = 12;

                LCLogger.d("LCOpenSDK_SearchWiFi", "isV3 : " + isV3);
                LCLogger.d("LCOpenSDK_SearchWiFi", "wlanEncry : " + nConnectType);
                // Reads the device's "WLan" config on channel -1 into a 1 MiB buffer and parses it
                // into wlanConfig; it returns false if either the read or the parse fails.
                if (getAndParseDevConfig(loginHandle, -1, "WLan", 1024 * 1024, wlanConfig, "")) {
                    // Fresh zero-filled buffers replace the parsed ones, so no bytes of the
                    // previous SSID or key remain after the new value. The SSID must encode to at
                    // most 36 bytes; the key buffer is 128 bytes, so a WPA passphrase of up to 63
                    // characters fits.
                    wlanConfig.entries[0].ssid = new byte[36];
                    wlanConfig.entries[0].keys[0] = new byte[128];

                    // getBytes uses the platform charset, so the byte count is what must fit: in
                    // UTF-8, a 12-character SSID of three-byte characters needs exactly the 36
                    // bytes available.
                    System.arraycopy(wifiInfo.getWlanSSID().getBytes(), 0, wlanConfig.entries[0].ssid, 0, wifiInfo
                            .getWlanSSID().getBytes().length);
                    // Only keys[0] is replaced; any other key slots keep the values parsed from
                    // the device.
                    System.arraycopy(wifiPassword.getBytes(), 0, wlanConfig.entries[0].keys[0], 0, wifiPassword.getBytes().length);

                    wlanConfig.entries[0].getClass();
                    // Only entries[0] is edited; this loop just logs each entry's name for
                    // diagnosis.
                    for (int i = 0; i < wlanConfig.entries.length; i++) {
                        String name = new String(wlanConfig.entries[i].name).trim();
                        LCLogger.d("LCOpenSDK_SearchWiFi", "szWlanName : " + name);

                    }
                    // DNS
                    wlanConfig.entries[0].network.dnsServers[0] = new byte[40];
                    // Both DNS slots of entries[0] get fresh 40-byte buffers and then two fixed
                    // server addresses, replacing whatever the device had.
                    wlanConfig.entries[0].network.dnsServers[1] = new byte[40];
                    System.arraycopy("8.8.8.8".getBytes(), 0, wlanConfig.entries[0].network.dnsServers[0], 0, "8.8.8.8".getBytes().length);
                    System.arraycopy("8.8.4.4".getBytes(), 0, wlanConfig.entries[0].network.dnsServers[1], 0, "8.8.4.4".getBytes().length);

                    // error and restart are only passed to SetNewDevConfig and are not read
                    // afterwards.
                    Integer error = new Integer(0);
                    Integer restart = new Integer(0);
                    char[] parsedata = new char[1024 * 1024];
                    for (int i = 0; i < 1024 * 1024; i++) {
                        parsedata[i] = 0;

                    }
                    // Serialises the edited wlanConfig back into text in parsedata, which is the
                    // form SetNewDevConfig sends.
                    boolean bPacket = INetSDK.PacketData("WLan", wlanConfig, parsedata, 1024 * 1024);
                    LCLogger.d("LCOpenSDK_SearchWiFi", "connectWifi4Hidden PacketData : " + bPacket);
                    // This branch returns early and so skips the final logout, which is why it
                    // logs out here itself.
                    if (!bPacket) {
                        BuryPointManager.getInstance().report(BuryPointInfo.getInstance().setEventName(CommunalData.BuryPointEvent.SoftAP.name())
                                .setStepState(CommunalData.Step.End.name())
                                .setResult(CommunalData.Result.failure.name())
                                .setCostTime(System.currentTimeMillis() - BuryPointInfo.getInstance().getStartTime())
                                .setErrorMessage("packetdata_error"));
                        // The what is HMC_SUCCESS even on failure; receivers must read the Boolean
                        // obj to learn the outcome.
                        handler.obtainMessage(HMC_SUCCESS, false).sendToTarget();
                        if (loginHandle != HMC_INVALID_HANDLE) {
                            INetSDK.Logout(loginHandle);
                        }
                        return;
                    }
                    // The whole 1 MiB buffer length is sent with channel -1 and a 10000 ms
                    // timeout; its boolean result becomes both the analytics result and the
                    // message obj.
                    boolean set = INetSDK.SetNewDevConfig(loginHandle, "WLan", -1, parsedata, parsedata.length, error, restart, 10000);
                    LCLogger.d("LCOpenSDK_SearchWiFi", "connectWifi4Hidden SetNewDevConfig : " + set);
                    BuryPointManager.getInstance().report(BuryPointInfo.getInstance().setEventName(CommunalData.BuryPointEvent.SoftAP.name()).setStepState(CommunalData.Step.End.name())
                            .setResult(set ? CommunalData.Result.success.name() : CommunalData.Result.failure.name())
                            .setErrorMessage(set ? "" : "SetNewDevConfig_error")
                            .setCostTime(System.currentTimeMillis() - BuryPointInfo.getInstance().getStartTime()));
                    handler.obtainMessage(HMC_SUCCESS, set).sendToTarget();
                } else {
                    // Reached when reading or parsing the current "WLan" config fails, so nothing
                    // is sent to the device.
                    BuryPointManager.getInstance().report(BuryPointInfo.getInstance().setEventName(CommunalData.BuryPointEvent.SoftAP.name())
                            .setStepState(CommunalData.Step.End.name())
                            .setResult(CommunalData.Result.failure.name())
                            .setErrorMessage("getNewDevConfig_error")
                            .setCostTime(System.currentTimeMillis() - BuryPointInfo.getInstance().getStartTime()));
                    handler.obtainMessage(HMC_SUCCESS, false).sendToTarget();
                }

                // Runs after both the success and the config-read failure branches; only the
                // PacketData failure returns before it.
                if (loginHandle != HMC_INVALID_HANDLE) {
                    INetSDK.Logout(loginHandle);
                }
            }
        }.start();

    }

    /**
     * 获取辐射设备wifi列表
     */
    public static void getSoftApWifiList(String ip, String devicePassword, Handler handler) {
        // Same split as connectWifi: a null or empty devicePassword lists networks without a login,
        // otherwise login, product query and secondScan run.
        if (TextUtils.isEmpty(devicePassword)) {
            // Starts a thread that lists networks without a session.
            getDevWifiList(ip, handler);
        } else {
            // Starts a thread that logs in, scans and logs out.
            queryProductionDefinition(ip, devicePassword, handler);
        }
    }

    /**
     * 设备登陆
     */
    public static long loginDevice(String ip, String devicePassword) {
        // Runs on the caller's thread and blocks inside the SDK login.
        NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY pstInParam = new NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY();

        // ip must be non-null here, unlike in getDevWifiList, which checks it. Its bytes go to ip,
        // the literal "admin" to userName and devicePassword to password; each must fit its target
        // array.
        System.arraycopy(ip.getBytes(), 0, pstInParam.ip, 0, ip.getBytes().length);
        System.arraycopy("admin".getBytes(), 0, pstInParam.userName, 0, "admin".getBytes().length);
        System.arraycopy(devicePassword.getBytes(), 0, pstInParam.password, 0, devicePassword.getBytes().length);

        NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY pstOutParam = new NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY();

        // The returned handle is what the other methods take as loginHandle; a value equal to
        // HMC_INVALID_HANDLE means the login failed.
        return INetSDK.LoginWithHighLevelSecurity(pstInParam, pstOutParam);
    }

    /**
     * 二次扫描
     */
    public static void secondScan(long loginHandle, final Handler handler) {
        // Runs on the caller's thread and can block for up to 20000 ms in GetDevConfig.
        WlanQueryResult wlanInfo = new WlanQueryResult(3);
        // The result object goes in wrapped in a one-element array; its entries and count are read
        // only when the call returns true.
        boolean query = INetSDK.GetDevConfig(loginHandle, 88, 0, new Object[] { wlanInfo }, new Integer(-1), 20000);

        LCLogger.d("LCOpenSDK_SearchWiFi", "secondScan GetDevConfig : " + query);

        if (query) {
            ArrayList<Object> list = WlanInfo.list(wlanInfo.entries, wlanInfo.count);

            // obj is the network list and what is HMC_SUCCESS, matching the list message of
            // queryWlanState.
            handler.obtainMessage(HMC_SUCCESS, list).sendToTarget();
        } else {
            handler.obtainMessage(HMC_EXCEPTION).sendToTarget();
        }
    }

    // 获取设备WiFi列表
    public static void getDevWifiList(final String ip, final Handler handler) {
        Thread queryDevWifiListThread = new Thread() {
            @Override
            public void run() {
                super.run();
                NET_IN_GET_DEV_WIFI_LIST pInParam = new NET_IN_GET_DEV_WIFI_LIST();
                NET_OUT_GET_DEV_WIFI_LIST pOutParam = new NET_OUT_GET_DEV_WIFI_LIST();

                // A null ip leaves data as constructed rather than throwing; any other ip must fit
                // in data as bytes.
                if (null != ip) {
                    System.arraycopy(ip.getBytes(), 0, pInParam.data, 0, ip.getBytes().length);
                }

                LCLogger.d("LCOpenSDK_SearchWiFi", "ip : " + ip);

                // A failed first attempt is retried once with a shorter timeout, so the worst case
                // waits 20 s plus 10 s, or 30 s in all.
                boolean ret = INetSDK.GetDevWifiListInfo(pInParam, pOutParam, 20 * 1000);
                if (!ret) {
                    ret = INetSDK.GetDevWifiListInfo(pInParam, pOutParam, 10 * 1000);
                }

                LCLogger.d("LCOpenSDK_SearchWiFi", "bRet : " + ret);
                if (ret) {
                    // The full array length is passed as the count, so the list is built from
                    // every slot of wifiList.
                    ArrayList<Object> listData = WlanInfo.list(pOutParam.wifiList, pOutParam.wifiList.length);

                    LCLogger.d("LCOpenSDK_SearchWiFi", "listData : " + listData.size());
                    handler.obtainMessage(HMC_SUCCESS, listData).sendToTarget();
                } else {
                    // Logs the masked SDK error code before the failure message is sent.
                    getLastError();
                    handler.obtainMessage(HMC_EXCEPTION).sendToTarget();
                }
            }
        };
        queryDevWifiListThread.start();
    }


    // 设备连接WiFi
    public static void connectWifi4Sc(final String ip, final WlanInfo wifiInfo, final String wifiPassword, final Handler handler, final String deviceSN, final String step) {
        // Starts the analytics event for this no-login path; the End report after SetDevWifiInfo
        // measures its cost time from here.
        BuryPointManager.getInstance().report(BuryPointInfo.getInstance().reset()
                .setEventName(CommunalData.BuryPointEvent.SoftAP.name()).setDeviceSN(deviceSN).setStep(step)
                .setStepState(CommunalData.Step.Start.name()).setStartTime(System.currentTimeMillis()));
        Thread queryDevWifiListThread = new Thread() {
            @Override
            public void run() {
                super.run();
                NET_IN_SET_DEV_WIFI pInParam = new NET_IN_SET_DEV_WIFI();
                NET_OUT_SET_DEV_WIFI pOutParam = new NET_OUT_SET_DEV_WIFI();

                // As in getDevWifiList, a null ip is skipped, but wifiInfo and wifiPassword must
                // be non-null.
                if (null != ip) {
                    System.arraycopy(ip.getBytes(), 0, pInParam.ip, 0, ip.getBytes().length);
                }

                String wlanSSID = wifiInfo.getWlanSSID();
                // The SSID bytes must fit pInParam.ssid, or arraycopy throws and the thread ends
                // without sending a message.
                System.arraycopy(wlanSSID.getBytes(), 0, pInParam.ssid, 0, wlanSSID.getBytes().length);

                int nEncryption = wifiInfo.getWlanEncry();
                pInParam.encryption = nEncryption;

                LCLogger.d("LCOpenSDK_SearchWiFi", "connectWifi4Sc nEncryption : " + pInParam.encryption);
                // Encryption values 4 through 12 inclusive put the password into wpaKeys; any other
                // value puts it into keys[0].
                if (nEncryption >= 4 && nEncryption <= 12) {
                    // For example, encryption 4 or 12 puts the password in wpaKeys, while 3 or 13
                    // puts it in keys[0].
                    System.arraycopy(wifiPassword.getBytes(), 0, pInParam.wpaKeys, 0, wifiPassword.getBytes().length);
                } else {
                    System.arraycopy(wifiPassword.getBytes(), 0, pInParam.keys[0], 0, wifiPassword.getBytes().length);
                }

                // A single attempt with a 20000 ms timeout; unlike getDevWifiList, there is no
                // retry.
                boolean ret = INetSDK.SetDevWifiInfo(pInParam, pOutParam, 20 * 1000);
                LCLogger.d("LCOpenSDK_SearchWiFi", "connectWifi4Sc SetDevWifiInfo : " + ret);
                BuryPointManager.getInstance().report(BuryPointInfo.getInstance().setEventName(CommunalData.BuryPointEvent.SoftAP.name()).setStepState(CommunalData.Step.End.name())
                        .setResult(ret ? CommunalData.Result.success.name() : CommunalData.Result.failure.name())
                        .setErrorMessage(ret ? "" : "SetDevWifiInfo_error")
                        .setCostTime(System.currentTimeMillis() - BuryPointInfo.getInstance().getStartTime()));
                if (ret) {
                    // The outcome goes in the Boolean obj under HMC_SUCCESS, in the same shape as
                    // the logged-in connect paths.
                    handler.obtainMessage(HMC_SUCCESS, true).sendToTarget();
                } else {
                    getLastError();
                    // The masked error code is logged first, then the caller gets false.
                    handler.obtainMessage(HMC_SUCCESS, false).sendToTarget();
                }
            }
        };
        queryDevWifiListThread.start();
    }

    // 设备连接WiFi（登录设备后下发WLan配置）
    public static void connectWifiAndConfig(final String ip,
                                             final String devicePassword,
                                             final WlanInfo wifiInfo,
                                             final String wifiPassword,
                                             final Handler handler, final String deviceSN, final String step) {
        // Same Start event as the other connect paths; it resets the shared BuryPointInfo and sets
        // the start time used for the cost time.
        BuryPointManager.getInstance().report(BuryPointInfo.getInstance().reset()
                .setEventName(CommunalData.BuryPointEvent.SoftAP.name()).setDeviceSN(deviceSN).setStep(step)
                .setStepState(CommunalData.Step.Start.name()).setStartTime(System.currentTimeMillis()));
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Filled by getAndParseDevConfig and then edited in place, so the fields of
                // entries[0] not touched below keep the device's current values.
                WlanConfig wlanConfig = new WlanConfig();

                // 登录
                long loginHandle = loginDevice(ip, devicePassword);

                // 获取WLAN信息
                if (getAndParseDevConfig(loginHandle, -1, "WLan", 1024 * 1024, wlanConfig, "")) {
                    // Same rule as the hidden-network path: the SSID must fit in 36 bytes and the
                    // password in 128.
                    wlanConfig.entries[0].ssid = new byte[36];
                    // The fresh buffers are zero-filled, so bytes from the old SSID or key cannot
                    // trail the new ones.
                    wlanConfig.entries[0].keys[0] = new byte[128];

                    System.arraycopy(wifiInfo.getWlanSSID().getBytes(), 0, wlanConfig.entries[0].ssid, 0, wifiInfo
                            .getWlanSSID().getBytes().length);
                    System.arraycopy(wifiPassword.getBytes(), 0, wlanConfig.entries[0].keys[0], 0, wifiPassword.getBytes().length);

                    wifiInfo.getWlanEncry();
                    wlanConfig.entries[0].getClass();
                    wlanConfig.entries[0].getClass();
                    // Only the entry names are logged; no entry other than entries[0] is changed.
                    for (int i = 0; i < wlanConfig.entries.length; i++) {
                        String name = new String(wlanConfig.entries[i].name).trim();
                        LCLogger.d("LCOpenSDK_SearchWiFi", "szWlanName : " + name);

                    }
                    // DNS
                    wlanConfig.entries[0].network.dnsServers[0] = new byte[40];
                    // Both DNS slots of entries[0] get fixed server addresses, the same as on the
                    // hidden-network path.
                    wlanConfig.entries[0].network.dnsServers[1] = new byte[40];
                    System.arraycopy("8.8.8.8".getBytes(), 0, wlanConfig.entries[0].network.dnsServers[0], 0, "8.8.8.8".getBytes().length);
                    System.arraycopy("8.8.4.4".getBytes(), 0, wlanConfig.entries[0].network.dnsServers[1], 0, "8.8.4.4".getBytes().length);

                    Integer nError = new Integer(0);
                    Integer ncatchLenerr = new Integer(0);
                    // 1024 * 1024 chars, the same size passed to PacketData and as the send
                    // length.
                    char[] szCatchBuf = new char[1024 * 1024];
                    for (int i = 0; i < 1024 * 1024; i++) {
                        szCatchBuf[i] = 0;

                    }
                    // Turns the edited config back into the text form that SetNewDevConfig takes.
                    boolean PacketData = INetSDK.PacketData("WLan", wlanConfig, szCatchBuf, 1024 * 1024);
                    LCLogger.d("LCOpenSDK_SearchWiFi", "INetSDK.PacketData : " + PacketData);

                    // No early return is needed here, because both branches fall through to the
                    // logout at the end.
                    if (!PacketData) {
                        handler.obtainMessage(HMC_SUCCESS, false).sendToTarget();
                        BuryPointManager.getInstance().report(BuryPointInfo.getInstance().setEventName(CommunalData.BuryPointEvent.SoftAP.name()).setStepState(CommunalData.Step.End.name())
                                .setResult(CommunalData.Result.failure.name())
                                .setErrorMessage("packetdata_error")
                                .setCostTime(System.currentTimeMillis() - BuryPointInfo.getInstance().getStartTime()));
                    } else {
                        // nError and ncatchLenerr are passed in but not read afterwards; only the
                        // boolean result is reported.
                        boolean SetDevWifiInfo = INetSDK.SetNewDevConfig(loginHandle, "WLan", -1, szCatchBuf, szCatchBuf.length, nError, ncatchLenerr, 10000);
                        LCLogger.d("LCOpenSDK_SearchWiFi", "INetSDK.SetNewDevConfig : " + SetDevWifiInfo);
                        BuryPointManager.getInstance().report(BuryPointInfo.getInstance().setEventName(CommunalData.BuryPointEvent.SoftAP.name()).setStepState(CommunalData.Step.End.name())
                                .setResult(SetDevWifiInfo ? CommunalData.Result.success.name() : CommunalData.Result.failure.name())
                                .setErrorMessage(SetDevWifiInfo ? "" : "SetDevWifiInfo_error")
                                .setCostTime(System.currentTimeMillis() - BuryPointInfo.getInstance().getStartTime()));
                        handler.obtainMessage(HMC_SUCCESS, SetDevWifiInfo).sendToTarget();
                    }
                } else {
                    // Reached when reading or parsing the "WLan" config fails, including when the
                    // login handle is invalid and the read therefore fails.
                    BuryPointManager.getInstance().report(BuryPointInfo.getInstance().setEventName(CommunalData.BuryPointEvent.SoftAP.name()).setStepState(CommunalData.Step.End.name())
                            .setResult(CommunalData.Result.failure.name())
                            .setErrorMessage("getNewDevConfig_error")
                            .setCostTime(System.currentTimeMillis() - BuryPointInfo.getInstance().getStartTime()));
                    handler.obtainMessage(HMC_SUCCESS, false).sendToTarget();
                }
                // Logs out on every branch once a valid session exists.
                if (loginHandle != HMC_INVALID_HANDLE) {
                    INetSDK.Logout(loginHandle);
                }
            }
        }.start();
    }

    /**
     * 获取上一次错误码
     */
    public static int getLastError() {
        int nError = INetSDK.GetLastError();
        // Clearing the top bit makes a negative code positive: 0x80000001 masked with 0x7fffffff
        // gives 1.
        nError = nError & 0x7fffffff;
        LCLogger.e("LCOpenSDK_SearchWiFi", "error:" + nError);
        return nError;
    }

    /**
     * 获取并解析设备数据
     */
    public static boolean getAndParseDevConfig(long loginHandle, int channel, String command, int bufferSize, WlanConfig parsedata, String errorTip) {
        Integer nErrCode = new Integer(0);
        // bufferSize chars are allocated on each call; the callers pass 1024 * 1024.
        char[] szOutBuffer = new char[bufferSize];
        // Waits up to 5000 ms; nErrCode is passed in but not checked.
        boolean ret = INetSDK.GetNewDevConfig(loginHandle, command, channel, szOutBuffer, bufferSize, nErrCode, 5000);
        LCLogger.d("LCOpenSDK_SearchWiFi", "GetNewDevConfig : " + ret);
        if (ret) {
            // Parses the returned text into the caller's WlanConfig, so the caller sees the filled
            // object only when this method returns true.
            boolean parseret = INetSDK.ParseData(command, szOutBuffer, parsedata, null);
            LCLogger.d("LCOpenSDK_SearchWiFi", "GetNewDevConfig ParseData : " + parseret);
            if (parseret) {
                return true;
            }
        }
        return false;
    }
}
