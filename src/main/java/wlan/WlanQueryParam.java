/*
 * The version is fixed at construction, and both 64-byte name buffers are final references, so
 * callers fill them in place rather than replacing them.
 */
package wlan;

/**
 * Input of the WLAN query (QueryDevInfo type 25): the interface to ask about, empty for the
 * device's default.
 */
public final class WlanQueryParam {
    public final int version;
    public final byte[] name = new byte[64];
    public final byte[] interfaceName = new byte[64];

    public WlanQueryParam(int version) {
        this.version = version;
    }
}
