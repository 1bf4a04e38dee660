/*
 * Reports that recording stopped for one play. The error is an untyped object, stored as given.
 */
package com.lorreno.opensdk.base.event;

public class RecordStopEvent extends PlayerEvent {
    private final Object error;

    public RecordStopEvent(String context, Object error) {
        super(context);
        this.error = error;
    }

    public Object getError() {
        return error;
    }
}
