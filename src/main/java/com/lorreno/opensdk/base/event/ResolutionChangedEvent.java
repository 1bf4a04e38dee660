/*
 * Reports a new picture size for one play, with width and height stored unchecked.
 */
package com.lorreno.opensdk.base.event;

public class ResolutionChangedEvent extends PlayerEvent {
    private final int width;
    private final int height;

    public ResolutionChangedEvent(String context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
