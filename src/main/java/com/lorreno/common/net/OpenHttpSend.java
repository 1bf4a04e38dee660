/*
 * Posts JSON to a URL through OpenHttpClient and returns the reply parsed as a Gson JsonObject,
 * logging both request and response. executeIot is the entry point: it supplies an empty map for
 * null params and hands off to the map overload of doPost. Every failure leaves as a
 * BusinessException, and connection-level IOExceptions are additionally tagged with error code -1
 * and a localized network-check message.
 */
package com.lorreno.common.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorreno.common.log.LCLogger;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

public class OpenHttpSend {
    private static final String TAG = "OpenHttpSend";

    /**
     * Same value given to errorCode for network IOExceptions in doPost.
     */
    public static final int NET_ERROR_CODE = -1;

    private static JsonObject doPost(String url, Map<String, Object> params, int timeout) {
        Gson gson = new Gson();
        // The body is serialized from the caller's map before the masked copy is made, so the real
        // password is still sent.
        String paramsJson = gson.toJson(params);
        JsonObject object = new JsonObject();
        try {
            String reqUrl = url;
            // Keep the password out of the log.
            Map<String, Object> logParams = new HashMap<String, Object>(params);
            if (logParams.containsKey("password")) {
                logParams.put("password", "***");
            }
            LCLogger.i(TAG, "reqest: " + reqUrl + " data:" + gson.toJson(logParams));
            String result = OpenHttpClient.post(reqUrl, paramsJson, "application/json", "OpenApi", timeout);
            // An empty or null reply leaves the empty JsonObject created above, so callers see {}
            // rather than null.
            if (!TextUtils.isEmpty(result)) {
                JsonParser parser = new JsonParser();
                // A reply that is malformed or not a JSON object throws here and is wrapped by the
                // Throwable branch below.
                object = parser.parse(result).getAsJsonObject();
            }
        } catch (IOException e) {
            BusinessException businessException = new BusinessException(e);
            // Only these connection-level types get code -1 and the network message; any other
            // IOException is wrapped with just its cause.
            if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException
                    || e instanceof UnknownHostException || e instanceof UnknownServiceException
                    || e instanceof SSLException || e instanceof SocketException) {
                businessException.errorDescription = "操作失败，请检查网络";
                businessException.errorCode = -1;
            }
            // BusinessException must be unchecked, since doPost declares nothing; the Throwable
            // catch below does not intercept it because sibling catch blocks never see each
            // other's throws.
            throw businessException;
        } catch (Throwable throwable) {
            BusinessException businessException = new BusinessException(throwable);
            throw businessException;
        }
        return object;
    }

    private static JsonObject doPost(String url, String json, int timeout) {
        Gson gson = new Gson();
        String paramsJson = json;
        JsonObject object = new JsonObject();
        try {
            String reqUrl = url;
            // Here the caller's string is logged and sent unchanged; a null json fails at toString
            // and is wrapped as a BusinessException.
            LCLogger.i(TAG, "reqest: " + reqUrl + " data:" + paramsJson.toString());
            String result = OpenHttpClient.post(reqUrl, paramsJson, "application/json", "OpenApi", timeout);
            if (!TextUtils.isEmpty(result)) {
                JsonParser parser = new JsonParser();
                object = parser.parse(result).getAsJsonObject();
            }
        } catch (IOException e) {
            BusinessException businessException = new BusinessException(e);
            if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException
                    || e instanceof UnknownHostException || e instanceof UnknownServiceException
                    || e instanceof SSLException || e instanceof SocketException) {
                businessException.errorDescription = "操作失败，请检查网络";
                businessException.errorCode = -1;
            }
            throw businessException;
        } catch (Throwable throwable) {
            BusinessException businessException = new BusinessException(throwable);
            throw businessException;
        }
        return object;
    }

    public static JsonObject executeIot(Map<String, Object> params, String url, int timeout) {
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        String request = url;
        String tag = TAG;
        LCLogger.i(tag, "request url::" + url);
        // Exceptions from doPost propagate uncaught, so the response log below only happens on
        // success.
        JsonObject object = doPost(request, params, timeout);
        StringBuffer buffer = new StringBuffer();
        buffer.append("response url::").append(url).append("\n");
        buffer.append("response result：").append(object.toString());
        LCLogger.i(tag, buffer.toString());
        return object;
    }
}
