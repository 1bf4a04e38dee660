/*
 * Wraps a native HTTP client library that is loaded once when the class initializes. The
 * constructor splits the host string into host and port. createConnection obtains a native handle
 * kept in mHandle, request passes that handle to native code that fills a new HttpProxyResponse,
 * and close destroys the handle. Calls must follow that order: request returns null if no handle
 * exists or if the native call reports failure.
 */
package com.lorreno.opensdk.api.client;

import com.lorreno.opensdk.api.utils.BaseLogger;

public class HttpProxyRequest
    {
        private static final String TAG = "LCOpenApiClient_HttpProxyRequest";

        /**
         * A load failure is only logged, so the class still initializes; later native calls would
         * then fail with UnsatisfiedLinkError.
         */
        static
        {
            try
            {
                System.loadLibrary("LCOpenApiClient");
                BaseLogger.d(TAG + " LCOpenApiClient 加载成功");
            }
            catch (Throwable e)
            {
                BaseLogger.e(TAG + " LCOpenApiClient 库加载异常 " + e.toString());
            }
        }

        private static native long createConnection(String host, int port, int https);

        private static native void destroy(long handle);

        private static native boolean request(long handle, String url, String strMethod,
                                              String strContentType, String strHeader, String body,
                                              boolean bMultiData, HttpProxyResponse resp, int iTimeout, int iKeepAlive);

        public static native void setLogLevel(int level);

        public static native void setUrlPrefix(String urlPrefix);

        private String m_strHost;
        private int m_iPort, m_iHttps;

        /**
         * The string is split at the first colon. "host:8443" gives host "host" and port 8443.
         * "host" with iHttps 1 gives port 443, and with 0 gives port 80. Text after the colon that
         * is not a number makes parseInt throw NumberFormatException.
         */
        public HttpProxyRequest(String strHost, int iHttps)
        {
            m_iHttps = iHttps;
            if (strHost.contains(":"))
            {
                m_strHost = strHost.substring(0, strHost.indexOf(":"));
                m_iPort = Integer.parseInt(strHost.substring(strHost.indexOf(":") + 1, strHost.length()));
            }
            else
            {
                m_strHost = strHost;
                m_iPort = (iHttps > 0) ? 443 : 80;
            }
        }

        /**
         * Zero means no live native connection; createConnection sets it, and close resets it.
         */
        private long mHandle = 0;

        public void close()
        {
            BaseLogger.d(TAG + "request call  closed function \n");
            // A second close only logs and returns, so repeated calls do not destroy the handle
            // twice.
            if (0 == mHandle)
            {
                BaseLogger.e(TAG + "request mHandle already closed\n");
                return;
            }
            destroy(mHandle);
            mHandle = 0;
        }

        public boolean createConnection()
        {
            BaseLogger.d(TAG + " HttpProxyRequest createConnection host[" + m_strHost + "]," + "port[" + m_iPort + "],https[" + m_iHttps + "]\n");
            mHandle = createConnection(m_strHost, m_iPort, m_iHttps);
            BaseLogger.d(TAG + " HttpProxyRequest createConnection handle[" + mHandle + "]");
            // A zero handle from native code counts as failure.
            return 0 != mHandle;
        }

        public HttpProxyResponse request(String url, String method,
                                         String contentType, String headers, String body, boolean bMultiData, int iTimeout, int iKeepAlive)
        {
            BaseLogger.d(TAG + " url : " + url + "\n method : " + method + "\n contentType : " + contentType + "\n  headers " + headers + "\n body :　" + body + "\n iTimeout " + iTimeout + "\n mHandle :" + mHandle + "\n isKeepAlive :" + iKeepAlive);
            if (0 == mHandle)
            {
                BaseLogger.e(TAG + "request mHandle is null\n");
                return null;
            }
            HttpProxyResponse resp = new HttpProxyResponse();
            // The native call fills resp through its setters; on a false result the partly filled
            // response is dropped and null is returned.
            if (!request(mHandle, url, method, contentType, headers, body, bMultiData, resp, iTimeout, iKeepAlive))
            {
                BaseLogger.e(TAG + "request failed,url[" + url + "]\n");
                return null;
            }
            BaseLogger.d(TAG + "request resp : [" + resp.toString() + "]\n");
            return resp;
        }

}
