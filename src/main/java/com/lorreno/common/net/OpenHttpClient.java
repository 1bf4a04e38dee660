/*
 * post writes body as UTF-8 with the given content type and user agent, reads the whole reply into
 * memory and returns it as UTF-8 text; finally disconnects whether it returns or throws.
 */
package com.lorreno.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP POST to a device or gateway. An answer other than 2xx throws.
 */
public final class OpenHttpClient {
    private OpenHttpClient() {
    }

    public static String post(String url, String body, String contentType, String agent, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // timeout is in milliseconds and bounds connecting and each read separately; 0 waits
            // without limit.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("User-Agent", agent);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws IOException when the server answers with an error status, so
            // such a reply never reaches the buffer.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                // Decoding once at the end keeps a multi-byte character that is split across two
                // 4096-byte chunks intact.
                return buffer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
