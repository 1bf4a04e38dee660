/*
 * Holds process-wide client settings in static fields that every caller shares: app and API
 * credentials, version strings, the certificate switch and path, the URI prefix, proxy details,
 * and device-derived values. init() fills the device values. It reaches the current Application
 * through reflection on ActivityThread, reads the Wi-Fi MAC, builds a model-release version
 * string, and derives a safe code from the package name plus the SHA-1 of the first signing
 * certificate. The setters and getters only assign or return fields, with no synchronization, so
 * values set from one thread are read as-is elsewhere.
 */
package com.lorreno.opensdk.api.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.URLEncoder;
import java.security.MessageDigest;

// 获取当前相关环境信息: 版本号，速刷权限码，手机唯一硬件号，上下文关系。这里把他抽象出来，以免重复带入。
public abstract class ClientEnvironment
{
    private static String appId = "";

    private static String appSecret = "";

    /**
     * Defaults to "0"; no setter here changes it, so getClientType always returns "0".
     */
    private static String clientType = "0";

    private static String clientVersion = "";

    // 手机唯一标识mac地址，或者是控制设备mac地址
    private static String clientMac = "";

    // 速刷权码，或者是应用包名
    private static String clientSafeCode = "";

    // 应用上下文关系
    private static Context context;

    private static String apiVersion = "";

    private static String sdkVersion = "";

    private static String proVersion = "";

    /**
     * Defaults to 1 and changes only through setCaInfo, together with sCaPath.
     */
    private static int iSwitch = 1;

    private static String sCaPath = "";

    /**
     * Default prefix, replaced only by setPrefixUri.
     */
    private static String prefixUri = "/openapi/";

    //API 用户名
    private static String username = "";
    private static String sk = "";
    private static String ak = "";
    private static String bodySk = "";
    /**
     * Two independent key pairs, each with its own setter; their getters return an empty string
     * until a setter runs.
     */
    private static String bodyAk = "";
    //代理服务器地址
    private static String proxyHost;
    //代理服务器端口
    private static Integer proxyPort;
    //代理服务器用户名
    private static String proxyUser;
    //代理服务器密码
    private static String proxyPassword;

    public static String getAk()
    {
        return ak;
    }

    public static String getApiVersion()
    {
        return apiVersion;
    }

    public static String getAppId()
    {
        return appId;
    }

    public static String getAppSecret()
    {
        return appSecret;
    }

    public static String getBodyAk()
    {
        return bodyAk;
    }

    public static String getBodySk()
    {
        return bodySk;
    }

    public static String getCaPath()
    {
        return sCaPath;
    }

    public static int getCaSwitch()
    {
        return iSwitch;
    }

    public static String getClientMac()
    {
        return clientMac;
    }

    public static String getClientSafeCode()
    {
        return clientSafeCode;
    }

    public static String getClientType()
    {
        return clientType;
    }

    public static String getClientVersion()
    {
        return clientVersion;
    }

    public static Context getContext()
    {
        return context;
    }

    public static String getPrefixUri()
    {
        return prefixUri;
    }

    public static String getProxyPassword()
    {
        return proxyPassword;
    }

    public static Integer getProxyPort()
    {
        return proxyPort;
    }

    public static String getProxyUser()
    {
        return proxyUser;
    }

    public static String getSdkVersion()
    {
        return sdkVersion;
    }

    public static String getSk()
    {
        return sk;
    }

    /**
     * Returns proVersion, the third argument given to setLCVersion.
     */
    public static String getSysVersion()
    {
        return proVersion;
    }

    public static String getUsername()
    {
        return username;
    }

    public static String getproxyHost()
    {
        return proxyHost;
    }

    // 初始化接口
    @SuppressLint("MissingPermission")
    public static void init()
    {
        // Any failure is caught and only printed. Fields assigned before the failing step keep
        // their new values, and later ones keep their old values. For example, if getPackageInfo
        // throws, clientSafeCode stays the raw package name.
        try
        {
            // 通过ActivityThread类反射的方法，获取到应用当前的application上下文关系
            Class<?> localClass = Class.forName("android.app.ActivityThread");
            // The receiver is null because currentApplication is a static method of
            // ActivityThread.
            Context ct = (Context) localClass.getMethod("currentApplication").invoke(null, (Object[]) null);
            // Stored before any other step, so the context stays set even if a later step throws.
            context = ct;

            // 获取 mac或包名做为设备号、客户端版本号
            WifiManager wifiMan = (WifiManager) ct.getSystemService(Context.WIFI_SERVICE);
            clientMac = wifiMan.getConnectionInfo().getMacAddress();
            // A null MAC is replaced by an all-ff placeholder, so getClientMac returns non-null
            // after a successful init.
            if (clientMac == null)
            {
                clientMac = "ff:ff:ff:ff:ff:ff";
            }

            // 客户端版本号，规则：设备型号-系统版本
            clientVersion = Build.MODEL + "-" + Build.VERSION.RELEASE;

            // Holds the package name for now; it serves as the lookup key and as the prefix of the
            // final safe code.
            clientSafeCode = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(clientSafeCode,
                    PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            // Only the first signature is hashed; any further signatures are ignored.
            Signature sign = signs[0];
            /**
             * 消息摘要Hex值转换
             */
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(sign.toByteArray());
            char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            // Sized at two hex characters per byte, so a 20-byte SHA-1 digest gives 40 characters.
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (int i = 0; i < digest.length; i++)
            {
                // Masking before the shift avoids sign extension of negative bytes. For example,
                // byte 0xA7 (-89) gives 0xA0 >> 4 = 10, which is 'A', and the low nibble 7 gives
                // '7', so the byte becomes "A7".
                sb.append(hexDigits[(digest[i] & 0xf0) >> 4]);
                sb.append(hexDigits[digest[i] & 0x0f]);
            }

            // The package name is followed directly by the 40 uppercase hex digits with no
            // separator. The next line URL-encodes the result as UTF-8, so characters other than
            // letters, digits and .-*_ would become percent escapes.
            String strRet = clientSafeCode + sb;
            // 默认速刷码
            clientSafeCode = URLEncoder.encode(strRet, "UTF-8");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setAk(String ak)
    {
        ClientEnvironment.ak = ak;
    }

    public static void setBodyAk(String bodyAk)
    {
        ClientEnvironment.bodyAk = bodyAk;
    }

    public static void setBodySk(String bodySk)
    {
        ClientEnvironment.bodySk = bodySk;
    }

    /**
     * Sets the certificate switch and path together; there is no separate setter for either.
     */
    public static void setCaInfo(int iSwitch, String sCaPath)
    {
        // 证书开关
        ClientEnvironment.iSwitch = iSwitch;
        // 证书放置的路径
        ClientEnvironment.sCaPath = sCaPath;
    }

    /**
     * Overrides the value derived by init; calling init afterwards overwrites it again.
     */
    public static void setClientSafeCode(String clientSafeCode)
    {
        ClientEnvironment.clientSafeCode = clientSafeCode;
    }

    /**
     * Sets all three version strings at once; only getSysVersion exposes the third.
     */
    public static void setLCVersion(String apiVersion, String sdkVersion, String proVersion)
    {
        ClientEnvironment.apiVersion = apiVersion;
        ClientEnvironment.sdkVersion = sdkVersion;
        ClientEnvironment.proVersion = proVersion;
    }

    public static void setPrefixUri(String prefixUri)
    {
        ClientEnvironment.prefixUri = prefixUri;
    }

    /**
     * Sets all four proxy fields in one call. Until this or the single-field setters run, all four
     * getters return null, since these fields have no initializer.
     */
    public static void setProxy(String proxyHost, Integer proxyPort, String proxyUser, String proxyPassword)
    {
        ClientEnvironment.proxyHost = proxyHost;
        ClientEnvironment.proxyPort = proxyPort;
        ClientEnvironment.proxyUser = proxyUser;
        ClientEnvironment.proxyPassword = proxyPassword;
    }

    public static void setProxyPassword(String proxyPassword)
    {
        ClientEnvironment.proxyPassword = proxyPassword;
    }

    public static void setProxyPort(Integer proxyPort)
    {
        ClientEnvironment.proxyPort = proxyPort;
    }

    public static void setProxyUser(String proxyUser)
    {
        ClientEnvironment.proxyUser = proxyUser;
    }

    public static void setSk(String sk)
    {
        ClientEnvironment.sk = sk;
    }

    public static void setSystem(String appId, String appSecret)
    {
        ClientEnvironment.appId = appId;
        ClientEnvironment.appSecret = appSecret;
    }

    public static void setUsername(String username)
    {
        ClientEnvironment.username = username;
    }

    public static void setproxyHost(String proxyHost)
    {
        ClientEnvironment.proxyHost = proxyHost;
    }
}
