/*
 * A plain data holder: entries starts as an empty array, and each Entry owns fixed buffers for a
 * 64-byte name, a 36-byte SSID, four 32-byte keys and two 40-byte DNS server slots.
 */
package wlan;

/**
 * The device's "WLan" config as ParseData fills it and PacketData reads it: one entry per
 * wireless interface.
 */
public final class WlanConfig {
    public Entry[] entries = new Entry[0];

    public static final class Entry {
        public byte[] name = new byte[64];
        public byte[] ssid = new byte[36];
        public byte[][] keys = new byte[4][32];
        public final Network network = new Network();
    }

    public static final class Network {
        public byte[][] dnsServers = new byte[2][40];
    }
}
