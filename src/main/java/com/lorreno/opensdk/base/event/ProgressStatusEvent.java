/*
 * Carries a progress log line of one play, stored as given.
 */
package com.lorreno.opensdk.base.event;

public class ProgressStatusEvent extends PlayerEvent {
    private final String logMessage;

    public ProgressStatusEvent(String context, String logMessage) {
        super(context);
        this.logMessage = logMessage;
    }

    public String getLogMessage() {
        return logMessage;
    }
}
