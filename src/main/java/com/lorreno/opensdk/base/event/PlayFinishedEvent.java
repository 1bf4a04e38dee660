/*
 * Marks the end of a play and carries only its context.
 */
package com.lorreno.opensdk.base.event;

public class PlayFinishedEvent extends PlayerEvent {
    public PlayFinishedEvent(String context) {
        super(context);
    }
}
