/*
 * Another single shared record: getInstance always returns the same object, reset clears it, and
 * each setter returns it so that one step can be recorded in one chain. Unlike BuryPointData,
 * reset reads no clock, so callers supply the start time through setStartTime.
 */
package com.lorreno.opensdk.data;

/**
 * The shared telemetry record of the Wi-Fi connect steps; the setters chain.
 */
public class BuryPointInfo {
    private static final BuryPointInfo INSTANCE = new BuryPointInfo();
    private String eventName;
    private String deviceSN;
    private String step;
    private String stepState;
    private String result;
    private String errorMessage;
    /**
     * 0 after reset until setStartTime is called.
     */
    private long startTime;
    /**
     * Set only by the caller; nothing here derives it from startTime.
     */
    private long costTime;

    public static BuryPointInfo getInstance() {
        return INSTANCE;
    }

    public BuryPointInfo reset() {
        eventName = deviceSN = step = stepState = result = errorMessage = null;
        startTime = costTime = 0;
        return this;
    }

    public BuryPointInfo setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public BuryPointInfo setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
        return this;
    }

    public BuryPointInfo setStep(String step) {
        this.step = step;
        return this;
    }

    public BuryPointInfo setStepState(String stepState) {
        this.stepState = stepState;
        return this;
    }

    public BuryPointInfo setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    /**
     * Returns 0 after a reset until setStartTime has run again.
     */
    public long getStartTime() {
        return startTime;
    }

    public BuryPointInfo setResult(String result) {
        this.result = result;
        return this;
    }

    public BuryPointInfo setCostTime(long costTime) {
        this.costTime = costTime;
        return this;
    }

    public BuryPointInfo setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    @Override
    public String toString() {
        // costTime is printed, but startTime is not.
        return "BuryPointInfo{eventName=" + eventName + ", deviceSN=" + deviceSN + ", step=" + step + ", stepState="
                + stepState + ", result=" + result + ", errorMessage=" + errorMessage + ", costTime=" + costTime + "}";
    }
}
