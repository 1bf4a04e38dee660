// Stand-in (declaration only) for the Lorreno SDK's cloud-record play proxy, which is not in the tree; only
// SwitchTask's kind 23, which nothing posts, names it.
package com.lorreno.opensdk.media.cloud;

public class PlayCloudProxy {
    /** Hands a player event to the proxy on the main thread. */
    public static void b(PlayCloudProxy proxy, Object event) {
        throw new UnsupportedOperationException("cloud-record play proxy is not part of this app");
    }
}
