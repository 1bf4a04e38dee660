/*
 * Hands one stream chunk and its length to subscribers of a play.
 */
package com.lorreno.opensdk.base.event;

public class StreamCallbackEvent extends PlayerEvent {
    private final byte[] data;
    private final int len;

    public StreamCallbackEvent(String context, byte[] data, int len) {
        super(context);
        // Stored by reference, not copied, so later writes to the array show through getData.
        this.data = data;
        this.len = len;
    }

    public byte[] getData() {
        return data;
    }

    public int getLen() {
        return len;
    }
}
