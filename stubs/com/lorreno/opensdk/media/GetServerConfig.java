// Stand-in (declaration only) for the Lorreno SDK's server-config request, which is not in the tree; only
// DispatchTask's kind 11, which nothing posts, names its response.
package com.lorreno.opensdk.media;

public class GetServerConfig {
    public static class ResponseData {
    }
}
