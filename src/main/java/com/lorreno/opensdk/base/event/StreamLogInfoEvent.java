/*
 * Carries a stream log line of one play, stored as given.
 */
package com.lorreno.opensdk.base.event;

public class StreamLogInfoEvent extends PlayerEvent {
    private final String logMessage;

    public StreamLogInfoEvent(String context, String logMessage) {
        super(context);
        this.logMessage = logMessage;
    }

    public String getLogMessage() {
        return logMessage;
    }
}
