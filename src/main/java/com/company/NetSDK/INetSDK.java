/*
 * Declares static native entry points bound through JNI; a call throws UnsatisfiedLinkError unless
 * a matching native library has been loaded. Most calls take a long login handle, the same type
 * that LoginEx2 and LoginWithHighLevelSecurity return, and report their outcome as a boolean,
 * while GetLastError returns an int. The arguments are the fixed-size holder types of this
 * package, which callers build and fill before the call.
 */
package com.company.NetSDK;

public abstract class INetSDK {

    public static native boolean DelMobileSubscribe(long loginHandle, NET_MOBILE_PUSH_NOTIFY_DEL notifyDel, NET_OUT_DELETECFG deleteOut, int timeout);

    public static native boolean GetDevConfig(long loginHandle, int command, int channel, Object[] buffer, Integer returnedSize, int timeout);

    public static native boolean GetDevWifiListInfo(NET_IN_GET_DEV_WIFI_LIST input, NET_OUT_GET_DEV_WIFI_LIST output, int timeout);

    public static native int GetLastError();

    /**
     * Pairs a char buffer with an int size, while SetNewDevConfig takes its size as a long.
     */
    public static native boolean GetNewDevConfig(long loginHandle, String command, int channel, char[] buffer, int bufferSize, Integer error, int timeout);

    public static native boolean InitDevAccount(NET_IN_INIT_DEVICE_ACCOUNT input, NET_OUT_INIT_DEVICE_ACCOUNT output, int timeout, String localIp);

    public static native boolean InitDevAccountByIP(NET_IN_INIT_DEVICE_ACCOUNT input, NET_OUT_INIT_DEVICE_ACCOUNT output, int timeout, String localIp, String deviceIp);

    public static native boolean LogClose();

    /**
     * LogOpen takes only a settings object and LogClose takes nothing, so no handle links the two.
     */
    public static native boolean LogOpen(LOG_SET_PRINT_INFO printInfo);

    public static native long LoginEx2(String address, int port, String user, String password, int spec, Object capability, NET_DEVICEINFO_Ex deviceInfo, Integer error);

    public static native long LoginWithHighLevelSecurity(NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY input, NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY output);

    public static native boolean Logout(long loginHandle);

    public static native boolean OperateUserInfoNew(long loginHandle, int operation, Object input, Object output, int timeout);

    public static native boolean PacketData(String command, Object input, char[] output, int outputSize);

    public static native boolean ParseData(String command, char[] input, Object output, Object reserved);

    public static native boolean QueryDevInfo(long loginHandle, int type, Object input, Object output, Object reserved, int timeout);

    public static native boolean QueryDevStateEx(long loginHandle, int type, Object buffer, int bufferSize, Integer returnedSize);

    public static native boolean QueryProductionDefinition(long loginHandle, SDK_PRODUCTION_DEFNITION definition, int timeout);

    /**
     * files is an array the caller allocates, and each NET_RECORDFILE_INFO in it carries its own
     * name buffer and time objects.
     */
    public static native boolean QueryRecordFile(long loginHandle, int channel, int fileType, NET_TIME startTime, NET_TIME endTime, String cardId, NET_RECORDFILE_INFO[] files, Integer fileCount, int timeout, boolean queryByTime);

    /**
     * The three byte parameters limit each value passed from Java to the range -128 to 127.
     */
    public static native boolean SDKPTZControl(long loginHandle, int channel, int command, byte param1, byte param2, byte param3, boolean stop);

    /**
     * Takes the 256-slot address holder and a callback object.
     */
    public static native boolean SearchDevicesByIPs(DEVICE_IP_SEARCH_INFO deviceIpSearchInfo, CB_fSearchDevicesCB callback, int timeout);

    public static native boolean SetDevWifiInfo(NET_IN_SET_DEV_WIFI input, NET_OUT_SET_DEV_WIFI output, int timeout);

    public static native boolean SetMobileSubscribe(long loginHandle, NET_MOBILE_PUSH_NOTIFY notify, Integer error, Integer restart, int timeout);

    public static native boolean SetNewDevConfig(long loginHandle, String command, int channel, char[] buffer, long bufferSize, Integer error, Integer restart, int timeout);

    /**
     * Returns a long search handle of the type StopSearchDevices takes, separate from login
     * handles.
     */
    public static native long StartSearchDevicesEx(NET_IN_STARTSERACH_DEVICE input, NET_OUT_STARTSERACH_DEVICE output);

    public static native boolean StopSearchDevices(long searchHandle);
}
