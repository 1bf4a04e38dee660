/*
 * Carries an IVS info string with no play context attached.
 */
package com.lorreno.opensdk.base.event;

public class IVSInfoEvent {
    private final String ivsInfo;

    public IVSInfoEvent(String ivsInfo) {
        this.ivsInfo = ivsInfo;
    }

    public String getIvsInfo() {
        return ivsInfo;
    }
}
