/*
 * Immutable value set once in the constructor; the rate stays a fraction, so rateNum 1 and rateDen
 * 2 state half speed exactly, with no float rounding.
 */
package com.jaltatia.render.common;

/** A render's played range, play rate and buffered audio, answered to the native player. */
public final class RenderPlayInfo {
    public final long startPts;
    public final long endPts;
    public final int rateNum;
    public final int rateDen;
    public final long bufferDuration;

    public RenderPlayInfo(long startPts, long endPts, int rateNum, int rateDen, long bufferDuration) {
        this.startPts = startPts;
        this.endPts = endPts;
        this.rateNum = rateNum;
        this.rateDen = rateDen;
        this.bufferDuration = bufferDuration;
    }
}
