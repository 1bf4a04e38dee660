/*
 * Reports an amount of received data, len, for one play, without the data itself.
 */
package com.lorreno.opensdk.base.event;

public class ReceiveDataEvent extends PlayerEvent {
    private final int len;

    public ReceiveDataEvent(String context, int len) {
        super(context);
        this.len = len;
    }

    public int getLen() {
        return len;
    }
}
