// Stand-in for Tink's internal OutputPrefixUtil (shrunk name v_2): the empty prefix and the 5-byte TINK prefix.
package com.google.crypto.tink.internal;

import bytes.KeyBytesHolder;

import java.nio.ByteBuffer;

/**
 * Output prefixes: none, or 0x01 followed by the key id, big-endian.
 */
public final class v_2 {
    public static final KeyBytesHolder a = new KeyBytesHolder(new byte[0]);

    public static KeyBytesHolder b(int id) {
        return new KeyBytesHolder(ByteBuffer.allocate(5).put((byte) 1).putInt(id).array());
    }
}
