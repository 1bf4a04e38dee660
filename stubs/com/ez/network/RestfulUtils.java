// Stand-in for the camera vendor's RTC SDK HTTP client (com.ez.network). No server stands in for the
// vendor's RTC cloud, so a post fails as a request that finds no server would.
package com.ez.network;

public final class RestfulUtils {
    /** The error code of a request that found no server. */
    public static final int NO_SERVER = 99991;
    private static final RestfulUtils INSTANCE = new RestfulUtils();

    public static RestfulUtils getInstance() {
        return INSTANCE;
    }

    public Object post(HeaderInfo header, BaseInfo info, String path, BaseResponse response, boolean retry)
            throws BaseException {
        BaseException e = new BaseException(NO_SERVER);
        e.msg = "no server for " + path;
        throw e;
    }
}
