/*
 * Holds a fixed 36-byte SSID buffer that is filled in place, plus a mutable encryption code.
 */
package wifi;

/**
 * One Wi-Fi network as the device library reports it: the SSID, NUL-padded, and the encryption
 * type. An entry whose SSID is empty is an unused slot.
 */
public final class WifiEntry {
    public final byte[] ssid = new byte[36];
    public int encryption;
}
