// Stand-in (declaration only) for the Lorreno SDK's login manager, which is not in the tree; only
// DispatchTask's kind 11, which nothing posts, names it.
package com.lorreno.opensdk.media;

import java.util.List;

public class LCOpenSDK_LoginManager {
    /** Applies a server-config answer for a login. */
    public static void b(String key, List<?> servers, GetServerConfig.ResponseData data) {
        throw new UnsupportedOperationException("Lorreno login is not part of this app");
    }
}
