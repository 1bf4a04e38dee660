/*
 * Sends BaseRequest objects over HTTP and turns the replies into BaseResponse objects. Every path
 * first calls request.build with the shared static count. Above API 25 the request is then signed,
 * its body is encrypted with cbcEncrypt and the reply is decrypted. At API 25 and below,
 * "opensdk/" is stripped from the URI, a JSON content type is forced, and plain bodies are sent
 * and read. request and requestEx retry parsing once, and the Object overload finds the request
 * class from a RequestData instance by reflection. host, port and protocol belong to each
 * instance, while count and the TLS context are shared.
 */
package com.lorreno.opensdk.api.client;

import android.os.Build;

import com.lorreno.opensdk.api.utils.BaseLogger;
import com.lorreno.opensdk.api.utils.Utils;
import com.lorreno.opensdk.api.utils.ssl.TrustAllX509TrustManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class Client {
    private String protocol;
    private String host;
    private int port;

    /**
     * Shared by all Client instances and passed to every request.build call; in this class only
     * addCount changes it.
     */
    private static int count = 0;

    /**
     * Synchronized on the Client class so that increments from several threads are not lost.
     */
    public synchronized static void addCount() {
        count ++;
    }

    //可自动重定向
    static {
        // Runs once when Client is loaded; the setting is static on HttpURLConnection, so it
        // applies to every connection in the process.
        HttpURLConnection.setFollowRedirects(true);
    }

    public String getProtocol() {
        return protocol;
    }

    /**
     * Sets the scheme that only the proxy paths use to build their URL; the direct paths pick http
     * or https from the host instead.
     */
    public void setProtoType(String prototype){
        this.protocol = prototype;
    }

    public String getHost() {
        return host;
    }

    /**
     * @brief 设置请求的主机地址（域名或者IP）
     * @param host: api服务器地址(域名或者IP)
     */
    public void setHost(String host) {
        // Besides storing the host, passes it to TrustAllX509TrustManager; setMediaHost below
        // stores it without that call.
        this.host = host;
        TrustAllX509TrustManager.setHost(host);
    }

    public void setMediaHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Sends one request directly and returns its response, or null if build fails; anything
     * thrown, including checked exceptions, leaves through sneakyThrow undeclared. Headers,
     * including Content-MD5, are set from the plain body, which is only then replaced by its
     * encrypted Base64 form and written.
     */
    private BaseResponse requestOnce(BaseRequest request, int timeout) {
        try {
            // API 25 and below take a separate path with no signing, encryption or Content-MD5.
            if (Build.VERSION.SDK_INT <= 25) {
                return requestOnceForOld(request, timeout);
            }

            if (!request.build(count)) {
                BaseLogger.e("HttpClient--requestOnce--request building fail.");
                return null;
            }

            HttpURLConnection connection = null;
            try {
                // The scheme comes from the host string: only a host ending in ":443" uses https
                // with the shared TLS context, and anything else, including another explicit port,
                // uses plain http.
                if (!host.endsWith(":443")) {
                    URL url = new URL("http://" + host + request.getUri());
                    connection = (HttpURLConnection) url.openConnection();
                } else {
                    URL url = new URL("https://" + host + request.getUri());
                    connection = (HttpsURLConnection) url.openConnection();
                    ((HttpsURLConnection)connection).setSSLSocketFactory(SingletonHolder.context.getSocketFactory());
                }

                //连接设置
                connection.setDoInput(true);
                connection.setUseCaches(false);

                //header
                connection.setRequestProperty("Content-MD5", Base64.getEncoder().encodeToString(Utils.getBytesMD5(request.getBody())));
                connection.setRequestProperty("Content-Type", request.getContentType());
                connection.setRequestProperty("Connection","close");
                connection.setRequestProperty("Accept-Encoding", "identity");

                //超时设置
                if (timeout > 0) {
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                }
                // The timing offset is set before setSignature runs, and setHeadvalue then copies
                // the request's header values onto the connection.
                request.setTimingOffset(new Date());
                request.setSignature(request, request.getNonce());
                request.setHeadvalue(connection,request);
                // Replaces the body with the Base64 of the cbcEncrypt output. The key comes from
                // complexKeyBytes over the body AK and SK, and the third argument is the MD5 of
                // the body SK. The reply is decrypted below with the same three values.
                request.setBody(Base64.getEncoder()
                        .encodeToString(Utils.cbcEncrypt(request.getBody().getBytes(),
                                Utils.complexKeyBytes(ClientEnvironment.getBodyAk(), ClientEnvironment.getBodySk()),
                                Utils.getBytesMD5(ClientEnvironment.getBodySk()))));

                // Any method other than exactly "POST" is sent as GET with no body.
                if (request.getMethod().equals("POST"))
                {
                    //数据发送
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(request.getBody().getBytes("UTF-8"));
                    outputStream.flush();
                    outputStream.close();
                } else {
                    connection.setRequestMethod("GET");
                }

                //数据接收
                StringBuilder builder = new StringBuilder();
                // Only a 200 reply is read; any other code leaves the builder empty, but a
                // response is still built with that code and message.
                if (connection.getResponseCode() == 200) {
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // string before Base64 decoding.
                        builder.append(line);
                    }

                    reader.close();
                }

                BaseResponse response = request.createResponse();
                response.setCode(connection.getResponseCode());
                response.setDesc(connection.getResponseMessage());

                // If Base64 decoding or decryption throws, the raw text is kept, so a plain reply
                // still reaches parsing.
                try
                {
                    response.setBody(new String(Utils.cbcDecrypt(Base64.getDecoder()
                            .decode(String.valueOf(builder)),
                            Utils.complexKeyBytes(ClientEnvironment.getBodyAk(), ClientEnvironment.getBodySk()),
                            Utils.getBytesMD5(ClientEnvironment.getBodySk()))));
                }
                catch (Exception e){
                    response.setBody(String.valueOf(builder));
                }

                return response;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw e;
            }
            finally {
                // Runs on success and on failure, so an opened connection is released either way.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Follows the same build, sign and encrypt steps as requestOnce, but sends through
     * HttpProxyRequest to host and port, with the URL scheme taken from protocol. It returns null
     * when build fails, the connection cannot be created or no proxy response comes back. Header
     * values are gathered into one string by getHeadvalue instead of being set on a connection.
     */
    private BaseResponse requestOnceEx(BaseRequest request, int timeout) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (Build.VERSION.SDK_INT <= 25) {
            return requestOnceExOld(request, timeout);
        }


        if (!request.build(count)){
            BaseLogger.e("request building fail.");
            return null;
        }

        BaseLogger.i("HTTPRequest : " + request.getClass().getSimpleName());
        try {
            HttpProxyRequest httpProxyRequest = new HttpProxyRequest(host, getPort());
            String url = getProtocol() + "://" + host + request.getUri();
            if (!httpProxyRequest.createConnection()){
                return null;
            }
            request.setTimingOffset(new Date());
            // The URL prefix is static on HttpProxyRequest, so it is reset from ClientEnvironment
            // before each request and applies to all proxy requests.
            HttpProxyRequest.setUrlPrefix(ClientEnvironment.getPrefixUri());
            request.setSignature(request,request.getNonce());
            String headValue = request.getHeadvalue(request);
            request.setBody(Base64.getEncoder()
                    .encodeToString(Utils.cbcEncrypt(request.getBody().getBytes(),
                            Utils.complexKeyBytes(ClientEnvironment.getBodyAk(), ClientEnvironment.getBodySk()),
                            Utils.getBytesMD5(ClientEnvironment.getBodySk()))));
            // Non-POST methods map to "GET", and the keep-alive flag comes from the request.
            HttpProxyResponse httpProxyResponse = httpProxyRequest.request(url,
                    request.getMethod().equals("POST")?"POST" : "GET",
                    request.getContentType(),
                    headValue,request.getBody(),
                    false,
                    timeout,
                    request.getKeepAlive());
            if (httpProxyResponse == null){
                return null;
            }
            BaseResponse response = request.createResponse();
            response.setCode(httpProxyResponse.getRespCode());
            response.setDesc(httpProxyResponse.getRespMsg());
            // Falls back to the raw proxy body, just as requestOnce does.
            try
            {
                response.setBody(new String(Utils.cbcDecrypt(Base64.getDecoder()
                        .decode(String.valueOf(httpProxyResponse.getBody())),
                        Utils.complexKeyBytes(ClientEnvironment.getBodyAk(), ClientEnvironment.getBodySk()),
                        Utils.getBytesMD5(ClientEnvironment.getBodySk()))));
            }
            catch (Exception e){
                response.setBody(httpProxyResponse.getBody());
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Plain-text path for API 25 and below. "opensdk/" is removed from the URI and the content
     * type is forced to application/json. No timing offset, signature, Content-MD5 or encryption
     * is applied, and the reply body is stored as read. For example, a URI containing
     * "opensdk/pass" is sent with "pass" in its place.
     */
    private BaseResponse requestOnceForOld(BaseRequest request, int timeout) throws IOException {
        if (!request.build(count)) {
            BaseLogger.e("HttpClient--requestOnce--request building fail.");
            return null;
        }

        HttpURLConnection connection = null;
        try {
            if (!host.endsWith(":443")) {
                URL url = new URL("http://" + host + request.getUri().replace("opensdk/",""));
                connection = (HttpURLConnection) url.openConnection();
            } else {
                URL url = new URL("https://" + host + request.getUri().replace("opensdk/",""));
                connection = (HttpsURLConnection) url.openConnection();
                ((HttpsURLConnection)connection).setSSLSocketFactory(SingletonHolder.context.getSocketFactory());
            }

            //连接设置
            connection.setDoInput(true);
            connection.setUseCaches(false);

            //header
            request.setContentType("application/json");
            connection.setRequestProperty("Content-Type", request.getContentType());
            connection.setRequestProperty("Connection","close");
            connection.setRequestProperty("Accept-Encoding", "identity");

            //超时设置
            if (timeout > 0) {
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
            }

            request.setHeadvalue(connection,request);

            if (request.getMethod().equals("POST"))
            {
                //数据发送
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(request.getBody().getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();
            } else {
                connection.setRequestMethod("GET");
            }

            //数据接收
            StringBuilder builder = new StringBuilder();
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                reader.close();
            }

            BaseResponse response = request.createResponse();
            response.setCode(connection.getResponseCode());
            response.setDesc(connection.getResponseMessage());
            response.setBody(builder.toString());

            return response;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Proxy counterpart of requestOnceForOld: it strips "opensdk/", uses getHeadvalueOld without
     * signing, and sends and returns the body unencrypted. The body and header values are read
     * before the content type is forced to application/json, and that content type is then passed
     * to the proxy.
     */
    private BaseResponse requestOnceExOld(BaseRequest request, int timeout) {
        if (!request.build(count)){
            BaseLogger.e("request building fail.");
            return null;
        }

        BaseLogger.i("HTTPRequest : " + request.getClass().getSimpleName());
        try {
            HttpProxyRequest httpProxyRequest = new HttpProxyRequest(host, getPort());
            String url = getProtocol() + "://" + host + request.getUri().replace("opensdk/","");
            if (!httpProxyRequest.createConnection()){
                return null;
            }
            HttpProxyRequest.setUrlPrefix(ClientEnvironment.getPrefixUri());
            String body = request.getBody();
            String headvalue = request.getHeadvalueOld();
            request.setContentType("application/json");

            HttpProxyResponse httpProxyResponse = httpProxyRequest.request(url,
                    request.getMethod().equals("POST")?"POST" : "GET",
                    request.getContentType(),
                    headvalue,
                    body,
                    false,
                    timeout,
                    request.getKeepAlive());
            if (httpProxyResponse == null){
                return null;
            }
            BaseResponse response = request.createResponse();
            response.setCode(httpProxyResponse.getRespCode());
            response.setDesc(httpProxyResponse.getRespMsg());
            response.setBody(httpProxyResponse.getBody());
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }


    /**
     * Sends through the proxy path and, for a 200 reply, lets the response parse itself against
     * the request's API id. If parsing fails, it sends once more through requestOnce. Non-200 and
     * null responses are returned unparsed.
     */
    public <T extends BaseResponse>T requestEx(BaseRequest request, int timeout) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        BaseResponse response = requestOnceEx(request,timeout);
        if (response != null) {
            BaseLogger.i("HTTPResponse: " + response.getCode() + " " + response.getDesc());
            if (response.getCode() == 200) {
                // Trace: the first parse fails, one retry runs, and retryTime becomes 0. The loop
                // test parses the new response before it checks retryTime, so the retried reply is
                // parsed too, and then the loop ends.
                int retryTime = 1;
                while (!response.parse(request.getApiId()) && retryTime != 0) {
                    response = requestOnce(request, timeout);
                    retryTime--;
                }
            }
        }
        return (T)response;
    }

    /**
     * Same retry rule as requestEx, but both the first send and the retry go through requestOnce.
     */
    public <T extends BaseResponse>T request(BaseRequest request, int timeout) {
        BaseResponse response = requestOnce(request, timeout);
        if (response != null) {
            BaseLogger.i("HTTPResponse: " + response.getCode() + " " + response.getDesc());
            if (response.getCode() == 200) {
                int resetTime = 1;
                while (!response.parse(request.getApiId()) && resetTime != 0) {
                    response = requestOnce(request, timeout);
                    --resetTime;
                }
            }
        }
        return (T)response;
    }

    /**
     * Lets callers pass just a nested RequestData object. Its class name minus the 12-character
     * "$RequestData" suffix names the outer request class; for example,
     * "com.lorreno.opensdk.api.bean.GetPlayTokenkey$RequestData" gives GetPlayTokenkey. That class
     * is created with its no-argument constructor, and its public data field is replaced by the
     * given object. Any other class returns null.
     */
    public <T>T request(Object data, int timeout)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException {
        String name = data.getClass().getName();
        if (!name.endsWith("$RequestData")) {
            return null;
        }

        BaseRequest request = (BaseRequest)
                Class.forName(name.substring(0, name.length() - 12)).newInstance();
        request.getClass().getField("data").set(request, data);

        BaseResponse response = request(request, timeout);
        // Success needs HTTP 200 and an API return code of "1000" or "0"; every other outcome
        // returns the same null.
        if (response == null || response.getCode() != 200
                || (!response.getApiRetCode().equals("1000") && !response.getApiRetCode().equals("0"))) {
            return null;
        }

        // Reads the public data field declared on the concrete Response, such as
        // GetPlayTokenkey.Response.data, so T must match that ResponseData type.
        return (T)response.getClass().getField("data").get(response);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable is thrown unchanged; the return
        // type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Holds one TLS SSLContext for the https connections of the direct paths, created when the
     * holder class is first used. init with three nulls uses the default key managers, trust
     * managers and random source, and a failure is only printed.
     */
    public static class SingletonHolder {
        private static SSLContext context;
        static {
            try {
                context = SSLContext.getInstance("TLS");
                context.init(null, null, null);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private SingletonHolder() {
        }
    }
}
