/*
 * Mutable holder that native request code fills through setters and callers read through getters.
 * setRespHeader keeps the raw header block and pulls out the date and session id by plain,
 * case-sensitive string search, preferring x-pcs-date over x-hs-date. The response code is stored
 * as text and parsed only when read.
 */
package com.lorreno.opensdk.api.client;

import com.lorreno.opensdk.api.utils.BaseLogger;

public class HttpProxyResponse
    {
        private static final String TAG = "LCOpenApiClient_HttpProxyResponse";

        private int m_iApiCost = 0;

        private String m_strDate = "";

        private String m_strSession = "";

        private int m_iSslCost = 0;

        public int getApiCost()
        {
            return m_iApiCost;
        }

        public String getBody()
        {
            return resp_content;
        }

        public String getDate()
        {
            return m_strDate;
        }

        public int getRespCode()
        {
            // Parsed on each call. If setRespCode never ran, the default "" makes parseInt throw
            // NumberFormatException.
            return Integer.parseInt(resp_code);
        }

        public String getRespMsg()
        {
            return resp_msg;
        }

        public String getSessionId()
        {
            return m_strSession;
        }

        public int getSslCost()
        {
            return m_iSslCost;
        }

        public void setApiCost(int iApiCost)
        {
            m_iApiCost = iApiCost;
        }

        public void setRespCode(String strRespCode)
        {
            resp_code = strRespCode;
        }

        public void setRespContent(String strRespContent)
        {
            resp_content = strRespContent;
        }

        public void setRespHeader(String strRspHeader)
        {
            BaseLogger.d(TAG + " rspHeader : " + strRspHeader);
            resp_header = strRspHeader;
            if (resp_header.contains("x-pcs-date: "))
            {
                // Adding 12, the length of "x-pcs-date: ", skips the name and the space, and the
                // value runs to the next CRLF. The value must be followed by "\r\n", because
                // otherwise indexOf returns -1 and substring throws.
                int iPos = resp_header.indexOf("x-pcs-date: ") + 12;
                int iPos1 = resp_header.indexOf("\r\n", iPos);
                m_strDate = resp_header.substring(iPos, iPos1);
            }
            // The fallback is used only when no x-pcs-date value was found. For example, a header
            // block holding just "x-hs-date: X\r\n" sets the date to X.
            if (m_strDate.length() <= 0 && resp_header.contains("x-hs-date: "))
            {
                int iPos = resp_header.indexOf("x-hs-date: ") + 11;
                int iPos1 = resp_header.indexOf("\r\n", iPos);
                m_strDate = resp_header.substring(iPos, iPos1);
            }
            if (resp_header.contains("x-pcs-session-id: "))
            {
                // 18 is the length of "x-pcs-session-id: "; the same CRLF rule applies as for the
                // date.
                int iPos = resp_header.indexOf("x-pcs-session-id: ") + 18;
                int iPos1 = resp_header.indexOf("\r\n", iPos);
                m_strSession = resp_header.substring(iPos, iPos1);
            }
        }

        public void setRespMsg(String strRespMsg)
        {
            resp_msg = strRespMsg;
        }

        public void setSslCost(int iSslCost)
        {
            m_iSslCost = iSslCost;
        }

        @Override
        public String toString()
        {
            return "HttpUrlConnectProxyResponse_inside{" + "resp_content='" + resp_content +
                    '\'' + ", resp_code='" + resp_code + '\'' + ", resp_header='" +
                    resp_header + '\'' + ", resp_msg='" + resp_msg + '\'' +
                    ", m_strSession='" + m_strSession + '\'' + ", m_strDate='" +
                    m_strDate + '\'' + ", m_iSslCost=" + m_iSslCost + ", m_iApiCost=" +
                    m_iApiCost + '}';
        }

        // string
        private String resp_content = "";

        /**
         * These start as empty strings, so the getters and toString show "" rather than null until
         * a setter supplies a value.
         */
        private String resp_code = "";

        private String resp_header = "";

        private String resp_msg = "";
    }
