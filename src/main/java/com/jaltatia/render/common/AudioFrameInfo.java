/*
 * Plain mutable fields with no constructor, so a fresh instance reads false and 0 everywhere until
 * a writer fills it.
 */
package com.jaltatia.render.common;

/** The last audio frame written, as the native player reads it (also for inserted silence). */
public final class AudioFrameInfo {
    public boolean bSilence;
    public int mSamplingFrequency;
    public int mLineSize;
    public int mNumberOfBits;
    public int mNumberOfChannels;
    public int mNumberOfSamples;
    public int mPTSTimescale;
    public int mStartTimescale;
    public int mDuration;
    public long mPTS;
    public long mStartTime;
}
