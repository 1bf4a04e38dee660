/*
 * Drives two kinds of work against a device reached through INetSDK: reading the list of Wi-Fi
 * networks the device sees, and writing a network's SSID and key into it. In the non-deprecated
 * entry points, isSc true talks to the device by IP without a login, through SetDevWifiInfo or
 * GetDevWifiListInfo. The other paths log in as admin, read or write the "WLan" config or query
 * config and state, then log out. Each public entry point starts a new thread, except
 * getWifiListByDevInfo and getWifiListByConfig, which block the caller and expect an existing
 * login. Most steps also report start, scan and end events to BuryPointManager.
 */
package com.lorreno.opensdk.softap;

import app.plugin.StringAppender;

import wlan.NetInterface;
import wlan.WlanConfig;
import wlan.WlanQueryParam;
import wlan.WlanQueryResult;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_DEV_WIFI_LIST;
import com.company.NetSDK.NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY;
import com.company.NetSDK.NET_IN_SET_DEV_WIFI;
import com.company.NetSDK.NET_OUT_GET_DEV_WIFI_LIST;
import com.company.NetSDK.NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY;
import com.company.NetSDK.NET_OUT_SET_DEV_WIFI;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.softap.SoftAPConfig;
import com.lorreno.opensdk.burypoint.BuryPointManager;
import com.lorreno.opensdk.data.BuryPointData;
import com.lorreno.opensdk.data.Call;
import com.lorreno.opensdk.data.ClientInfo;
import com.lorreno.opensdk.data.CommunalData;
import com.lorreno.opensdk.data.ConfigData;
import com.lorreno.opensdk.data.InterfaceStatisticsData;
import com.lorreno.opensdk.media.rest.RunnableRest;
import com.lorreno.opensdk.searchwifi.WlanInfo;

import java.util.ArrayList;

/**
 * Static entry points for SoftAP Wi-Fi setup and Wi-Fi list scans. Every public method except
 * getLastError and getNewDevConfig reports its result to a Handler. Scans post what=1 with a list
 * on success, what=2 on failure, and what=3 when login fails. Setup posts what=MSG_WHAT, with arg1
 * 0 on success, the device's error code when it refuses the network and -1 when reading or
 * packing the config fails, or what=3 when login fails.
 */
public class LCOpenSDK_SoftAPConfig {
    /**
     * These values equal the literal what codes the scans post: 1 for the list, 2 for failure, 3
     * for a refused login. The code posts the literals rather than these names.
     */
    public static final int HMC_BATCH_MIDDLE_RESULT = 3;
    public static final int HMC_EXCEPTION = 2;
    public static final int HMC_SUCCESS = 1;
    /**
     * The setup paths call obtainMessage(Integer.MAX_VALUE) directly, so this is the what value a
     * handler must match for setup results.
     */
    public static final int MSG_WHAT = Integer.MAX_VALUE;
    public static final int NO_ERROR = 0;
    public static final String TAG = "LCOpenSDK_SoftAPConfig";
    /**
     * Set by cancel() and cleared by each start. It is checked only after the blocking SDK call
     * returns.
     */
    public static volatile boolean cancelled;

    /**
     * Logs in as user admin with the given password and returns the SDK login handle, where 0
     * means the login was refused. Both callers check for 0 and log out any other handle
     * themselves. Strings are encoded with the platform default charset and copied into the
     * struct's fixed arrays. A value longer than its array therefore throws
     * IndexOutOfBoundsException, and a null ip or password throws NullPointerException.
     */
    public static long loginDevice(String ip, String password) {
        NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY struInBuf = new NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY();
        byte[] tmpIp = ip.getBytes();
        System.arraycopy(tmpIp, 0, struInBuf.ip, 0, ip.getBytes().length);
        byte[] tmpUse = "admin".getBytes();
        System.arraycopy(tmpUse, 0, struInBuf.userName, 0, "admin".getBytes().length);
        byte[] tmpPas = password.getBytes();
        System.arraycopy(tmpPas, 0, struInBuf.password, 0, password.getBytes().length);
        return INetSDK.LoginWithHighLevelSecurity(struInBuf, new NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY());
    }

    /**
     * Runs on the caller's thread and can block for 5000 ms plus 20000 ms. loginID must come from
     * an existing login and is never logged out here, and handler must be non-null. It first lists
     * up to 64 network interfaces, then queries device info with interface name wlan0 if that
     * interface was reported, or an empty name otherwise. It posts what=1 with the parsed list or
     * what=2.
     */
    public static void getWifiListByDevInfo(long loginID, Handler handler) {
        BuryPointData scanData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAPWiFi.name()).setStep(CommunalData.Step.Scan.name());
        StringAppender.report(StringAppender.stamp(System.currentTimeMillis(), scanData), BuryPointManager.getInstance());
        NetInterface[] devStates = new NetInterface[64];
        for (int i = 0; i < 64; i++) {
            devStates[i] = new NetInterface();
        }
        Integer retCount = new Integer(0);
        // Only the first retCount entries are read below. A failed query leaves hasWlan false.
        boolean bRet = INetSDK.QueryDevStateEx(loginID, 69, devStates, 5000, retCount);
        LCLogger.d(TAG, "QueryDevStateEx:" + bRet);
        String interfaceName = "wlan0";
        // only ask for the wlan0 interface when the device reports it
        boolean hasWlan = false;
        if (bRet) {
            for (int i = 0; i < retCount.intValue(); i++) {
                // name is a fixed byte array, so trim() strips the trailing NUL padding (any char
                // up to U+0020) before the case-insensitive compare.
                String name = new String(devStates[i].name).trim();
                LCLogger.d(TAG, "name:" + name);
                if ("wlan0".equalsIgnoreCase(name)) {
                    hasWlan = true;
                    break;
                }
            }
        }
        WlanQueryParam devInfoParam = new WlanQueryParam(0);
        System.arraycopy("".getBytes(), 0, (byte[]) devInfoParam.name, 0, "".getBytes().length);
        if (!hasWlan) {
            interfaceName = "";
        }
        System.arraycopy(interfaceName.getBytes(), 0, (byte[]) devInfoParam.interfaceName, 0, interfaceName.getBytes().length);
        WlanQueryResult wlanInfo = new WlanQueryResult(1);
        boolean bRet2 = INetSDK.QueryDevInfo(loginID, 25, devInfoParam, wlanInfo, null, 20000);
        LCLogger.d(TAG, "QueryDevInfo:" + bRet2);
        if (bRet2) {
            // Only wlanInfo.count entries are turned into WlanInfo items.
            ArrayList wifiList = WlanInfo.list(wlanInfo.entries, wlanInfo.count);
            BuryPointData endData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAPWiFi.name()).setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.success.name());
            BuryPointManager.getInstance().report(StringAppender.stamp(System.currentTimeMillis(), endData).setTimestamp(System.currentTimeMillis()));
            handler.obtainMessage(1, wifiList).sendToTarget();
            return;
        }
        BuryPointData failData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAPWiFi.name()).setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.failure.name()).setErrorCode("thirdscan_error");
        BuryPointManager.getInstance().report(StringAppender.stamp(System.currentTimeMillis(), failData).setTimestamp(System.currentTimeMillis()));
        handler.obtainMessage(2).sendToTarget();
    }

    /**
     * Returns at once, since both branches start their own thread and answer on msgHandler. With
     * isSc false, ssid is passed on as the login password.
     */
    public static void getSoftApWifiList(String ip, String ssid, boolean isSc, Handler msgHandler) {
        LCLogger.d(TAG, "getSoftApWifiList  hasSc: " + isSc);
        if (isSc) {
            getWifiListSc(ip, msgHandler);
        } else {
            getWifiListNoSc(ip, ssid, msgHandler);
        }
    }

    /**
     * Records the call for interface statistics, reports the start event and clears cancelled,
     * then does all device work on a new thread, so it returns at once. With isSc true, one
     * SetDevWifiInfo call carries ip, SSID, key and encryption. Otherwise it logs in with deviceId
     * as the password, reads the WLan config, puts the SSID, key and two DNS servers into its
     * first entry, packs it back to text and writes it. Because cancelled is shared, clearing it
     * here also revives any earlier run still blocked in the SDK.
     */
    public static void startSoftAPConfig(final String wifiName, final String wifiPwd, final int encryption, final String ip, final String deviceId, final boolean isSc, final Handler handler, final int timeOut, final String deviceNumber, final String deviceVersion) {
        Call call = new Call("softAPConfig");
        InterfaceStatisticsData.getInstance().setCalls(call);
        BuryPointData buryPointData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAP.name()).setDeviceType(deviceNumber).setDeviceVersion(deviceVersion).setStep(CommunalData.Step.Start.name()).setTimestamp(System.currentTimeMillis());
        BuryPointManager.getInstance().report(buryPointData);
        cancelled = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isSc) {
                    NET_IN_SET_DEV_WIFI struInSetDevWifi = new NET_IN_SET_DEV_WIFI();
                    NET_OUT_SET_DEV_WIFI struOutSetDevWifi = new NET_OUT_SET_DEV_WIFI();
                    String str = ip;
                    // A null ip leaves the struct's ip array as created. wifiName and wifiPwd get
                    // no such check and must be non-null.
                    if (str != null) {
                        byte[] tmpIp = str.getBytes();
                        System.arraycopy(tmpIp, 0, struInSetDevWifi.ip, 0, ip.getBytes().length);
                    }
                    String str2 = wifiName;
                    byte[] tmpSsid = str2.getBytes();
                    System.arraycopy(tmpSsid, 0, struInSetDevWifi.ssid, 0, str2.getBytes().length);
                    String str3 = wifiPwd;
                    byte[] tmpWpakeys = str3.getBytes();
                    System.arraycopy(tmpWpakeys, 0, struInSetDevWifi.wpaKeys, 0, str3.getBytes().length);
                    struInSetDevWifi.encryption = encryption;
                    LCLogger.d(LCOpenSDK_SoftAPConfig.TAG, "startSoftAPConfig nEncryption : " + struInSetDevWifi.encryption + " szWPAKeys:***SSID:" + wifiName + " ,ip:" + ip);
                    // timeOut is passed straight to the SDK as the wait for this call.
                    boolean bRet = INetSDK.SetDevWifiInfo(struInSetDevWifi, struOutSetDevWifi, timeOut);
                    LCLogger.i(LCOpenSDK_SoftAPConfig.TAG, "startSoftAPConfig bRet: " + bRet);
                    BuryPointData endData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAP.name()).setDeviceType(deviceNumber).setDeviceVersion(deviceVersion).setStep(CommunalData.Step.End.name()).setResult(bRet ? CommunalData.Result.success.name() : CommunalData.Result.failure.name());
                    StringAppender.report(StringAppender.stamp(System.currentTimeMillis(), endData), BuryPointManager.getInstance());
                    // cancel() does not interrupt SetDevWifiInfo. It only suppresses this message,
                    // and only when it was called before the call returned. A refused set posts
                    // the device's error code instead of 0.
                    if (!LCOpenSDK_SoftAPConfig.cancelled && handler != null) {
                        Message msg = handler.obtainMessage(Integer.MAX_VALUE);
                        msg.arg1 = bRet ? 0 : LCOpenSDK_SoftAPConfig.getLastError();
                        msg.sendToTarget();
                    }
                    return;
                }
                WlanConfig newDevConfigParm = new WlanConfig();
                // deviceId is used as the login password here, and the user name is always admin.
                long loginID = LCOpenSDK_SoftAPConfig.loginDevice(ip, deviceId);
                // A refused login posts what=3, as the list scans do.
                if (loginID == 0) {
                    if (!LCOpenSDK_SoftAPConfig.cancelled && handler != null) {
                        handler.obtainMessage(3).sendToTarget();
                    }
                    return;
                }
                // Reads the "WLan" config on channel -1 into a 1048576-char buffer (1024 × 1024).
                // When the read or parse fails, arg1 -1 is posted.
                if (LCOpenSDK_SoftAPConfig.getNewDevConfig(loginID, -1, "WLan", 1048576, newDevConfigParm)) {
                    // The SSID buffer is 36 bytes and the key buffer is 128 bytes, so a WPA
                    // passphrase of up to 63 characters fits.
                    newDevConfigParm.entries[0].ssid = new byte[36];
                    newDevConfigParm.entries[0].keys[0] = new byte[128];
                    // getBytes() uses the default charset, so the sizes above count bytes, not
                    // characters. A 12-character SSID made of two-byte characters already takes 24
                    // of the 36 bytes.
                    System.arraycopy(wifiName.getBytes(), 0, newDevConfigParm.entries[0].ssid, 0, wifiName.getBytes().length);
                    System.arraycopy(wifiPwd.getBytes(), 0, newDevConfigParm.entries[0].keys[0], 0, wifiPwd.getBytes().length);
                    // public DNS servers for the device
                    ((byte[][]) newDevConfigParm.entries[0].network.dnsServers)[0] = new byte[40];
                    ((byte[][]) newDevConfigParm.entries[0].network.dnsServers)[1] = new byte[40];
                    System.arraycopy("8.8.8.8".getBytes(), 0, ((byte[][]) newDevConfigParm.entries[0].network.dnsServers)[0], 0, "8.8.8.8".getBytes().length);
                    System.arraycopy("8.8.4.4".getBytes(), 0, ((byte[][]) newDevConfigParm.entries[0].network.dnsServers)[1], 0, "8.8.4.4".getBytes().length);
                    Integer intErr = new Integer(0);
                    Integer rev = new Integer(0);
                    char[] strBuffer = new char[1048576];
                    for (int i = 0; i < 1048576; i++) {
                        strBuffer[i] = 0;
                    }
                    // Packs the edited config into the zeroed text buffer. SetNewDevConfig is then
                    // given the full buffer length 1048576, not the length of the packed text.
                    boolean bRet2 = INetSDK.PacketData("WLan", newDevConfigParm, strBuffer, 1048576);
                    LCLogger.i(LCOpenSDK_SoftAPConfig.TAG, "startSoftAPConfig PacketData：" + bRet2);
                    if (!bRet2) {
                        INetSDK.Logout(loginID);
                        BuryPointData failData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAP.name()).setDeviceType(deviceNumber).setDeviceVersion(deviceVersion).setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.failure.name()).setErrorCode("packetdata_error");
                        StringAppender.report(StringAppender.stamp(System.currentTimeMillis(), failData), BuryPointManager.getInstance());
                        if (handler != null) {
                            Message msg2 = handler.obtainMessage(Integer.MAX_VALUE);
                            msg2.arg1 = -1;
                            msg2.sendToTarget();
                        }
                        return;
                    }
                    // timeOut applies to this write.
                    boolean bRet22 = INetSDK.SetNewDevConfig(loginID, "WLan", -1, strBuffer, 1048576L, intErr, rev, timeOut);
                    // The error code is taken before Logout, so it is the one left by
                    // SetNewDevConfig and not by the logout call.
                    int error = bRet22 ? 0 : LCOpenSDK_SoftAPConfig.getLastError();
                    INetSDK.Logout(loginID);
                    BuryPointData endData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAP.name()).setDeviceType(deviceNumber).setDeviceVersion(deviceVersion).setStep(CommunalData.Step.End.name()).setResult(bRet22 ? CommunalData.Result.success.name() : CommunalData.Result.failure.name());
                    BuryPointManager.getInstance().report(StringAppender.stamp(System.currentTimeMillis(), endData).setTimestamp(System.currentTimeMillis()));
                    LCLogger.i(LCOpenSDK_SoftAPConfig.TAG, "startSoftAPConfig SetNewDevConfig：" + bRet22);
                    // Logout and the end report happen even for a cancelled run. Only the message
                    // is suppressed.
                    if (LCOpenSDK_SoftAPConfig.cancelled || handler == null) {
                        return;
                    }
                    Message msg3 = handler.obtainMessage(Integer.MAX_VALUE);
                    msg3.arg1 = error;
                    msg3.sendToTarget();
                } else {
                    // Reading or parsing the WLan config failed. The login is still released
                    // before arg1 -1 is posted.
                    INetSDK.Logout(loginID);
                    if (!LCOpenSDK_SoftAPConfig.cancelled && handler != null) {
                        Message msg4 = handler.obtainMessage(Integer.MAX_VALUE);
                        msg4.arg1 = -1;
                        msg4.sendToTarget();
                    }
                }
            }
        }, "openSDK_startSoftAPConfig");
        thread.start();
    }

    /**
     * Hands the whole setup to SoftAPConfig.startSoftAPConfig on a new thread and posts its int
     * result as arg1 of what MSG_WHAT. The ConfigData record is reset and stamped on that thread.
     * Its end time, code and duration are saved to RunnableRest only after the message is posted,
     * so a cancelled run or a null handler saves nothing. ConfigData is one shared instance, so
     * two runs at once write into the same record.
     */
    @Deprecated
    public static void startSoftAPConfig(final String wifiName, final String wifiPwd, final String deviceId, final String devicePwd, final boolean isSc, final Handler handler, final int timeout) {
        Call call = new Call("softAPConfig");
        InterfaceStatisticsData.getInstance().setCalls(call);
        cancelled = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ConfigData.getInstance().resetConfigData().setBeginTime(String.valueOf(System.currentTimeMillis())).setConfigMode("SoftAP").setDid(deviceId).setClientNetwork(ClientInfo.getInstance().getNetworkType()).setMobileVersion(ClientInfo.getInstance().getMobileVersion());
                LCLogger.e(LCOpenSDK_SoftAPConfig.TAG, "startSoftAPConfig: wifiName=" + wifiName + ", wifiPwd=***, deviceId=" + deviceId + ", devicePwd=***, isSC=" + isSc + ", timeout=" + timeout);
                int result = SoftAPConfig.startSoftAPConfig(wifiName, wifiPwd, deviceId, devicePwd, isSc, timeout);
                if (LCOpenSDK_SoftAPConfig.cancelled || handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage(Integer.MAX_VALUE);
                msg.arg1 = result;
                msg.sendToTarget();
                // A result of 0 is stored as the code Success. Any other result is stored as its
                // decimal text, for example 12 becomes "12".
                String code = result == 0 ? "Success" : String.valueOf(result);
                ConfigData.getInstance().setEndTime(String.valueOf(System.currentTimeMillis())).setCode(code);
                // Both times are millisecond strings, so the duration is their parsed difference:
                // begin "1000" and end "4500" give "3500".
                long consumTime = Long.parseLong(ConfigData.getInstance().getEndTime()) - Long.parseLong(ConfigData.getInstance().getBeginTime());
                ConfigData.getInstance().setConsume(String.valueOf(consumTime));
                RunnableRest.ReportDataList.getInstance().saveData(ConfigData.getInstance());
            }
        }, "openSDK_startSoftAPConfig");
        thread.start();
    }

    /**
     * Takes effect for every run that has not yet posted its result, until the next start.
     */
    public static void cancel() {
        // The field is volatile, so worker threads see this write at their next check without
        // extra locking.
        cancelled = true;
    }

    /**
     * Reports the start event on the caller's thread, then logs in as admin with ssid as the
     * password on a new thread. A refused login reports a failure and posts what=3. Otherwise
     * getWifiListByConfig runs on the same thread and posts what=1 or what=2, and the login is
     * released only after it returns. handler must be non-null, since it is used without a check.
     */
    public static void getWifiListNoSc(final String ip, final String ssid, final Handler handler) {
        BuryPointData buryPointData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAPWiFi.name()).setStep(CommunalData.Step.Start.name()).setResult("").setDuration(0L).setErrorCode("").setTimestamp(System.currentTimeMillis());
        BuryPointManager.getInstance().report(buryPointData);
        new Thread() {
            @Override
            public void run() {
                super.run();
                long loginID = LCOpenSDK_SoftAPConfig.loginDevice(ip, ssid);
                if (loginID == 0) {
                    BuryPointData failData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAPWiFi.name()).setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.failure.name()).setErrorCode("getSoftApWifiListNoSc_error");
                    StringAppender.report(StringAppender.stamp(System.currentTimeMillis(), failData), BuryPointManager.getInstance());
                    handler.obtainMessage(3).sendToTarget();
                    return;
                }
                // The production definition query result is only logged. A failure does not stop
                // the scan.
                LCLogger.d(LCOpenSDK_SoftAPConfig.TAG, "result : " + INetSDK.QueryProductionDefinition(loginID, new SDK_PRODUCTION_DEFNITION(), 5000));
                LCLogger.d(LCOpenSDK_SoftAPConfig.TAG, "isV3 : " + false);
                LCOpenSDK_SoftAPConfig.getWifiListByConfig(loginID, handler);
                if (loginID != 0) {
                    INetSDK.Logout(loginID);
                }
            }
        }.start();
    }

    /**
     * Blocks the calling thread for up to 20000 ms and needs a live loginID, which it does not
     * release. It reads config command 88 on channel 0 into a WlanQueryResult, turns
     * wlanInfo.count entries into a list and posts it with what=1. A failed read posts what=2.
     */
    public static void getWifiListByConfig(long loginID, Handler msgMandle) {
        BuryPointManager.getInstance().report(BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAPWiFi.name()).setStep(CommunalData.Step.Scan.name()).setTimestamp(System.currentTimeMillis()));
        int dwcmd = 88;
        WlanQueryResult wlanInfo = new WlanQueryResult(3);
        if (INetSDK.GetDevConfig(loginID, dwcmd, 0, new Object[]{wlanInfo}, new Integer(-1), 20000)) {
            ArrayList wifiList = WlanInfo.list(wlanInfo.entries, wlanInfo.count);
            BuryPointManager.getInstance().report(BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAPWiFi.name()).setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.success.name()).setTimestamp(System.currentTimeMillis()));
            msgMandle.obtainMessage(1, wifiList).sendToTarget();
            return;
        }
        BuryPointManager.getInstance().report(BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAPWiFi.name()).setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.failure.name()).setErrorCode("secondscan_error").setTimestamp(System.currentTimeMillis()));
        msgMandle.obtainMessage(2).sendToTarget();
    }

    /**
     * Needs no login, because the device is addressed by ip inside the request struct.
     * GetDevWifiListInfo is tried with a 20000 ms timeout and, if that fails, once more with 10000
     * ms, so a silent device can take up to about 30 s before what=2 is posted.
     */
    public static void getWifiListSc(final String ip, final Handler msgMandle) {
        BuryPointData buryPointData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAPWiFi.name()).setStep(CommunalData.Step.Start.name()).setResult("").setDuration(0L).setErrorCode("").setTimestamp(System.currentTimeMillis());
        BuryPointManager.getInstance().report(buryPointData);
        new Thread() {
            @Override
            public void run() {
                super.run();
                NET_IN_GET_DEV_WIFI_LIST struInGetDevWifiList = new NET_IN_GET_DEV_WIFI_LIST();
                NET_OUT_GET_DEV_WIFI_LIST struOutGetDevWifiList = new NET_OUT_GET_DEV_WIFI_LIST();
                if (ip != null) {
                    byte[] tmpIp = ip.getBytes();
                    System.arraycopy(tmpIp, 0, struInGetDevWifiList.data, 0, ip.getBytes().length);
                }
                LCLogger.d(LCOpenSDK_SoftAPConfig.TAG, "getSoftApWifiList4Sc ip : " + ip);
                boolean bRet = INetSDK.GetDevWifiListInfo(struInGetDevWifiList, struOutGetDevWifiList, 20000);
                if (!bRet) {
                    bRet = INetSDK.GetDevWifiListInfo(struInGetDevWifiList, struOutGetDevWifiList, 10000);
                }
                LCLogger.d(LCOpenSDK_SoftAPConfig.TAG, "getSoftApWifiList4Sc bRet : " + bRet);
                if (bRet) {
                    // The list is built from the whole wifiList array, with its length used as the
                    // count.
                    ArrayList wifiList = WlanInfo.list(struOutGetDevWifiList.wifiList, struOutGetDevWifiList.wifiList.length);
                    BuryPointData endData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAPWiFi.name()).setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.success.name());
                    BuryPointManager.getInstance().report(StringAppender.stamp(System.currentTimeMillis(), endData).setTimestamp(System.currentTimeMillis()));
                    LCLogger.d(LCOpenSDK_SoftAPConfig.TAG, "listData : " + wifiList.size());
                    msgMandle.obtainMessage(1, wifiList).sendToTarget();
                    return;
                }
                // The return value is dropped; the call only logs the SDK error code.
                LCOpenSDK_SoftAPConfig.getLastError();
                BuryPointData failData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.SoftAPWiFi.name()).setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.failure.name()).setErrorCode("GetDevWifiListInfo_error");
                StringAppender.report(StringAppender.stamp(System.currentTimeMillis(), failData), BuryPointManager.getInstance());
                msgMandle.obtainMessage(2).sendToTarget();
            }
        }.start();
    }

    /**
     * Clears the sign bit of the SDK's last error, so the result is never negative: 0x80000007
     * becomes 7. That keeps a device error in startSoftAPConfig's arg1 apart from the -1 those
     * paths post for read or pack failures.
     */
    public static int getLastError() {
        int err = INetSDK.GetLastError() & 0x7fffffff;
        LCLogger.e(TAG, "error:" + err);
        return err;
    }

    /**
     * Reads the raw text config named strCmd for nChannelID into a bufSize-char buffer with a 5000
     * ms timeout, then parses it into ncp. Returns true only when both the read and the parse
     * succeed, and a failed read never calls ParseData. The login is neither opened nor closed
     * here.
     */
    public static boolean getNewDevConfig(long lLoginID, int nChannelID, String strCmd, int bufSize, WlanConfig ncp) {
        Integer intErr = new Integer(0);
        char[] strBuffer = new char[bufSize];
        boolean bRet = INetSDK.GetNewDevConfig(lLoginID, strCmd, nChannelID, strBuffer, bufSize, intErr, 5000);
        LCLogger.i(TAG, "getNewDevConfig ret：" + bRet);
        if (bRet) {
            boolean bRet2 = INetSDK.ParseData(strCmd, strBuffer, ncp, null);
            LCLogger.i(TAG, "getNewDevConfig ret：" + bRet2);
            if (bRet2) {
                return true;
            }
            return false;
        }
        return false;
    }
}
