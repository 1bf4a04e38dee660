/*
 * Holds one 64-byte name buffer whose reference is final, so its contents are filled in place.
 */
package wlan;

/**
 * One network interface of the device (QueryDevStateEx type 69); the name is NUL-padded.
 */
public final class NetInterface {
    public final byte[] name = new byte[64];
}
