/*
 * Holds what one HTTP call to the cloud API needs and turns it into headers. A subclass's build
 * calls buildApi to set uri, body, apiId and nonce, and setTimingOffset stamps the date.
 * setSignature hashes whatever getBody returns at that moment, so it has to run while the body is
 * still plain, before setBody swaps in the encrypted one. setHeadvalue then writes the signed
 * header set.
 */
package com.lorreno.opensdk.api.client;

import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An API request: build() sets the path under ClientEnvironment's prefix and the JSON body; Client
 * then signs it and encrypts the body. The signature is base64 HMAC-SHA256, keyed with the MD5 of
 * sk, over "method\nuri\nContent-MD5\ndate\nnonce", where Content-MD5 is base64 MD5 of the plain
 * body and date is in seconds; it goes out with ak, appId and the API version as x-pcs-* headers.
 */
public abstract class BaseRequest {
    private String uri;
    private String body;
    private String method = "POST";
    private String contentType = "application/json";
    private String apiId;
    /**
     * A new UUID plus the count on every build, e.g. "<uuid>-3" for count 3.
     */
    private String nonce;
    /**
     * Seconds since the epoch; 0 until setTimingOffset runs.
     */
    private long date;
    /**
     * Null until setSignature runs, and setHeadvalue sends only the three identity headers while
     * it is null.
     */
    private String signature;

    public abstract boolean build(int count);

    public abstract BaseResponse createResponse();

    /**
     * apiPath is "pass" or "opensdk/pass" for APIs named by the body's "method", else the API
     * name itself; count (Client's request count) goes into the nonce. flag is the client's
     * request flag, "F" for every API of this SDK.
     */
    protected boolean buildApi(String apiPath, String jsonParams, int count, String flag) {
        // Returns false before any field is set, leaving the request unbuilt.
        if (apiPath == null || jsonParams == null) {
            return false;
        }
        uri = ClientEnvironment.getPrefixUri() + apiPath;
        body = jsonParams;
        // For "opensdk/pass" this gives "pass". A name without '/' is kept whole, because
        // lastIndexOf returns -1.
        String name = apiPath.substring(apiPath.lastIndexOf('/') + 1);
        apiId = name;
        if ("pass".equals(name)) {
            try {
                // A body without method keeps "pass". Invalid JSON fails the build even though uri
                // and body are already set.
                apiId = new JSONObject(jsonParams).optString("method", name);
            } catch (JSONException e) {
                return false;
            }
        }
        // A rebuild draws a fresh UUID, so the nonce changes even when count is the same.
        nonce = UUID.randomUUID() + "-" + count;
        return true;
    }

    public String getUri() {
        return uri;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMethod() {
        return method;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getKeepAlive() {
        return 1;
    }

    public String getApiId() {
        return apiId;
    }

    public String getNonce() {
        return nonce;
    }

    public void setTimingOffset(Date now) {
        // Milliseconds are cut to whole seconds, e.g. 12345678 ms gives 12345.
        date = now.getTime() / 1000;
    }

    /**
     * Works on the request argument, not on this. The nonce argument is signed, but x-pcs-nonce
     * sends the request's own field, so callers must pass request.getNonce() to keep the two
     * equal.
     */
    public void setSignature(BaseRequest request, String nonce) {
        String contentMd5 = Base64.getEncoder().encodeToString(Utils.getBytesMD5(request.getBody()));
        // E.g. "POST\n<uri>\n<base64 md5>\n12345\n<nonce>". Changing the method, uri, body, date
        // or nonce afterwards needs a new signature.
        String text = request.getMethod() + "\n" + request.getUri() + "\n" + contentMd5 + "\n" + request.date + "\n" + nonce;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Utils.getBytesMD5(ClientEnvironment.getSk()), "HmacSHA256"));
            request.signature = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // A missing algorithm or a bad key comes out as an unchecked exception, not as a false
            // return.
            throw new IllegalStateException(e);
        }
    }

    public void setHeadvalue(HttpURLConnection connection, BaseRequest request) {
        for (Map.Entry<String, String> header : request.headers(request.signature != null).entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    public String getHeadvalue(BaseRequest request) {
        // Always the signed set. Before setSignature has run, the signature value is printed as
        // "null".
        return join(request.headers(true));
    }

    /**
     * The headers of an unsigned request (the path for Android 7.1 and older).
     */
    public String getHeadvalueOld() {
        return join(headers(false));
    }

    private Map<String, String> headers(boolean signed) {
        // LinkedHashMap keeps insertion order, so headers go out in the order ak, appid, apiver,
        // date, nonce, signature.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("x-pcs-ak", ClientEnvironment.getAk());
        headers.put("x-pcs-appid", ClientEnvironment.getAppId());
        headers.put("x-pcs-apiver", ClientEnvironment.getApiVersion());
        if (signed) {
            headers.put("x-pcs-date", String.valueOf(date));
            headers.put("x-pcs-nonce", nonce);
            headers.put("x-pcs-signature", signature);
        }
        return headers;
    }

    private static String join(Map<String, String> headers) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Each header becomes one "name: value\r\n" line, and the last one ends with "\r\n" as
            // well.
            builder.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        return builder.toString();
    }
}
