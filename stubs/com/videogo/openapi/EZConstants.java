// Stand-in for the camera cloud SDK's constants (com.videogo.openapi): video quality, talk capability and
// the PTZ commands (each a pan/tilt/zoom direction) and actions.
package com.videogo.openapi;

public final class EZConstants {
    private EZConstants() {
    }

    public enum EZVideoQuality {
        VIDEO_PERFORMANCE_PRIORITY, VIDEO_QUALITY_PRIORITY
    }

    public enum EZTalkbackCapability {
        EZTalkbackNoSupport, EZTalkbackFullDuplex, EZTalkbackHalfDuplex
    }

    public enum EZPTZCommand {
        UP(0, 1, 0), DOWN(0, -1, 0), LEFT(-1, 0, 0), RIGHT(1, 0, 0),
        UP_LEFT(-1, 1, 0), UP_RIGHT(1, 1, 0), DOWN_LEFT(-1, -1, 0), DOWN_RIGHT(1, -1, 0),
        ZOOM_IN(0, 0, 1), ZOOM_OUT(0, 0, -1);

        final int pan;
        final int tilt;
        final int zoom;

        EZPTZCommand(int pan, int tilt, int zoom) {
            this.pan = pan;
            this.tilt = tilt;
            this.zoom = zoom;
        }

        /** Moves along both axes at once, which only the mixed control accepts. */
        boolean isMixed() {
            return pan != 0 && tilt != 0;
        }
    }

    public enum EZPTZAction {
        START, STOP
    }
}
