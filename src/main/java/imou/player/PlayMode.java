/*
 * Names the player's mode: none, live view, device recording or cloud recording.
 */
package imou.player;

public enum PlayMode {
    NONE, LIVE, DEVICE_RECORD, CLOUD_RECORD
}
