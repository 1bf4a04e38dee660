/*
 * JNA structure matching a native record of video data: frame size, track id, a pointer to the
 * data and its length.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

//视频数据信息
public class VideoTalkDisPlayInfo extends Structure{
	
	public int width;
	public int height;
	public int trackId;
	public Pointer pData;
	public int length;
	
	public VideoTalkDisPlayInfo(Pointer p) {
		super(p);
	}

    public static class ByReference extends VideoTalkDisPlayInfo implements  Structure.ByReference {
    }

	public VideoTalkDisPlayInfo() {
	}

    @Override
    public List<String> getFieldOrder() {
        // JNA lays the fields out in exactly this order, so it must match the native declaration.
        return Arrays.asList("width", "height", "trackId", "pData", "length");
    }
}
