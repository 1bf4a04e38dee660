package com.lorreno.opensdk.base;

/**
 * Common type of the live and playback listeners a play proxy reports to.
 */
public interface BasePlayCallback {
}
