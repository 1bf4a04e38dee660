/*
 * Wraps an untyped assist-frame payload; unlike the PlayerEvent family, it carries no play
 * context.
 */
package com.lorreno.opensdk.base.event;

public class AssistFrameInfoEvent {
    private final Object assistFrameInfo;

    public AssistFrameInfoEvent(Object assistFrameInfo) {
        this.assistFrameInfo = assistFrameInfo;
    }

    public Object getAssistFrameInfo() {
        return assistFrameInfo;
    }
}
