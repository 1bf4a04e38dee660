// Stand-in for the camera vendor's RTC SDK (com.ez.basertc): an audio route choice; declared for a branch nothing reaches.
package com.ez.basertc.utils.audiorouter;

public enum EZAudioRouterMenu {
    SPEAKER, EARPIECE, HEADSET, BLUETOOTH
}
