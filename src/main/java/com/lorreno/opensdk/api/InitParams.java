/*
 * Holds the context, host and token used to set up the SDK, and checkParam rejects a missing
 * context or a null or empty host or token. The setters do no checking, so checkParam has to run
 * after the last change to see the final values.
 */
package com.lorreno.opensdk.api;

import android.content.Context;

public class InitParams {
    private Context context;
    private String host;
    private String token;

    public InitParams(Context context, String host, String token) {
        this.context = context;
        this.host = host;
        this.token = token;
    }

    /**
     * Checks context, then host, then token, and stops at the first failure. The plain Exception
     * is rethrown through sneakyThrow, so callers get a checked Exception even though the method
     * declares none.
     */
    public void checkParam() {
        try {
            if (context == null)
            {
                throw  new Exception("context must not null");
            }

            if (host == null || host.isEmpty())
            {
                throw  new Exception("host must not null or empty");
            }

            if (token == null || token.isEmpty())
            {
                throw  new Exception("token must not null or empty");
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    public Context getContext() {
        return context;
    }

    public String getHost() {
        return host;
    }

    public String getToken() {
        return token;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setToken(String token) {
        this.token = token;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
