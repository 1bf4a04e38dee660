package com.lorreno.opensdk.data;

/**
 * Video sampling parameters handed to the player for a video-talk stream; the player fills them.
 */
public class VideoSampleParams {
}
