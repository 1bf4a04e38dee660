/*
 * Adds the live stream's address and encrypt mode to the shared report fields. encryptMode is a
 * primitive int, so it reads 0 until it is set.
 */
package com.lorreno.opensdk.data;

/**
 * Report of one live play attempt.
 */
public class RealPlayData extends PlayReportData {
    private String streamAddr;
    private int encryptMode;

    public String getStreamAddr() {
        return streamAddr;
    }

    public void setStreamAddr(String streamAddr) {
        this.streamAddr = streamAddr;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }
}
