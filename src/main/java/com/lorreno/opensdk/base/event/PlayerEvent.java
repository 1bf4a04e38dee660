/*
 * The context is fixed at construction and is the only field that every subclass shares.
 */
package com.lorreno.opensdk.base.event;

/**
 * An event the player reports for one play, named by the play's context.
 */
public class PlayerEvent {
    private final String context;

    public PlayerEvent(String context) {
        this.context = context;
    }

    public String getContext() {
        return context;
    }
}
