/*
 * Marks the start of a play and carries only its context.
 */
package com.lorreno.opensdk.base.event;

public class PlayBeganEvent extends PlayerEvent {
    public PlayBeganEvent(String context) {
        super(context);
    }
}
