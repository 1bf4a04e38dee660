/*
 * Mutable holder of a talk session's status code, finish reason and volume, set through setters.
 * isLoading and isPlaying test the status against 1 and 2, so any other value, including the
 * default 0, makes both false.
 */
package com.jaltatia.smbdeveplatsdk.bean;

public final class PlayerTalkStatus {
    private int status;
    private int finishReason;
    private int talkVolume;

    @Override
    public String toString() {
        return "PlayerTalkStatus(status=" + this.status + ", finishReason=" + this.finishReason + ", talkVolume=" + this.talkVolume + ')';
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getFinishReason() {
        return this.finishReason;
    }

    public final void setFinishReason(int finishReason) {
        this.finishReason = finishReason;
    }

    public final int getTalkVolume() {
        return this.talkVolume;
    }

    public final void setTalkVolume(int talkVolume) {
        this.talkVolume = talkVolume;
    }

    /**
     * These two checks can never both be true, because status holds a single value.
     */
    public final boolean isLoading() {
        return this.status == 1;
    }

    public final boolean isPlaying() {
        return this.status == 2;
    }
}
