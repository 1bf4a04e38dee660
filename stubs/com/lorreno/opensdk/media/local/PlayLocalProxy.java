// Stand-in (declaration only) for the Lorreno SDK's local-file play proxy, which is not in the tree; only
// SwitchTask's kind 24, which nothing posts, names it.
package com.lorreno.opensdk.media.local;

public class PlayLocalProxy {
    /** Hands a player event to the proxy on the main thread. */
    public static void c(PlayLocalProxy proxy, Object event) {
        throw new UnsupportedOperationException("local-file play proxy is not part of this app");
    }
}
