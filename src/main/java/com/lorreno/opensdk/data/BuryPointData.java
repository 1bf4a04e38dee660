/*
 * A single process-wide record: every getInstance caller writes the same fields, with no
 * synchronisation, and one flow's reset wipes another's values. A flow resets the record, fills it
 * through chained setters and reads it through toString.
 */
package com.lorreno.opensdk.data;

/**
 * The shared telemetry record of the network set-up steps. reset() starts a new one and stamps
 * its start time; the setters chain.
 */
public class BuryPointData {
    private static final BuryPointData INSTANCE = new BuryPointData();
    private String event;
    private String step;
    private String result;
    private String errorCode;
    private String deviceType;
    private String deviceVersion;
    private long duration;
    private long timestamp;
    /**
     * Set when the class loads, so getStartTime has a value even before the first reset.
     */
    private long startTime = System.currentTimeMillis();

    public static BuryPointData getInstance() {
        return INSTANCE;
    }

    public BuryPointData reset() {
        // The chained assignment nulls all six strings, which toString then prints as "null".
        event = step = result = errorCode = deviceType = deviceVersion = null;
        duration = timestamp = 0;
        // Only startTime gets a live value; duration and timestamp stay 0 until they are set.
        startTime = System.currentTimeMillis();
        return this;
    }

    public BuryPointData setEvent(String event) {
        this.event = event;
        return this;
    }

    public BuryPointData setStep(String step) {
        this.step = step;
        return this;
    }

    public BuryPointData setResult(String result) {
        this.result = result;
        return this;
    }

    public BuryPointData setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public BuryPointData setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public BuryPointData setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
        return this;
    }

    public BuryPointData setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BuryPointData setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Milliseconds from System.currentTimeMillis at the last reset, or at class load if reset has
     * never run.
     */
    public long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        // startTime is not printed; only the reported fields appear.
        return "BuryPointData{event=" + event + ", step=" + step + ", result=" + result + ", errorCode=" + errorCode
                + ", deviceType=" + deviceType + ", deviceVersion=" + deviceVersion + ", duration=" + duration
                + ", timestamp=" + timestamp + "}";
    }
}
