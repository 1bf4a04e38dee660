/*
 * Constructors form a chain: each wider overload calls a narrower one and then assigns its own
 * extra fields, ending in the five-argument one that sets isPlayback, url, encryptMode, psk and
 * speed, so fields an overload does not take stay null, 0 or false. toJsonString then serializes
 * all fields, context included, with a fresh Gson.
 */
package com.lorreno.common.play;

import com.google.gson.Gson;
import com.lorreno.opensdk.data.VideoSampleParams;
import com.lorreno.opensdk.media.VideoSampleCfg;

/**
 * What the player is told to play, handed over as JSON: the stream URL, live or record, the
 * device login, encryption mode and key, speed, and the options of the private-protocol links.
 */
public class PlayerParam {
    /**
     * Final, so every constructor, the device-library one included, must assign it exactly once.
     */
    private final boolean isPlayback;
    private String url;
    private String userName;
    private String password;
    private int encryptMode;
    private String psk;
    private double speed;
    private String deviceId;
    private String wsseKey;
    private int linkMode;
    private String linkKey;
    private boolean tlsEnable;
    private String optionalP2PUri;
    private boolean fastPlay;
    private String salt;
    private VideoSampleParams videoSampleParams;
    private VideoSampleCfg videoSampleCfg;
    private int channelId;
    private int streamType;
    private long netsdkPort;
    private String context;

    /**
     * Widest overload: runs the fifteen-argument one, then adds the two video-sample objects.
     */
    public PlayerParam(boolean isPlayback, String url, String userName, String password, int encryptMode, String psk,
                       double speed, String deviceId, String wsseKey, int linkMode, String linkKey, boolean tlsEnable,
                       String optionalP2PUri, boolean fastPlay, String salt, VideoSampleParams videoSampleParams,
                       VideoSampleCfg videoSampleCfg) {
        this(isPlayback, url, userName, password, encryptMode, psk, speed, deviceId, wsseKey, linkMode, linkKey, tlsEnable,
                optionalP2PUri, fastPlay, salt);
        this.videoSampleParams = videoSampleParams;
        this.videoSampleCfg = videoSampleCfg;
    }

    public PlayerParam(boolean isPlayback, String url, String userName, String password, int encryptMode, String psk,
                       double speed, String deviceId, String wsseKey, int linkMode, String linkKey, boolean tlsEnable,
                       String optionalP2PUri, boolean fastPlay, String salt) {
        // The thirteen-argument overload it calls takes no optionalP2PUri or fastPlay, so both are
        // set here afterwards.
        this(isPlayback, url, userName, password, encryptMode, psk, speed, deviceId, wsseKey, linkMode, linkKey, tlsEnable, salt);
        this.optionalP2PUri = optionalP2PUri;
        this.fastPlay = fastPlay;
    }

    public PlayerParam(boolean isPlayback, String url, String userName, String password, int encryptMode, String psk,
                       double speed, String deviceId, String wsseKey, int linkMode, String linkKey, boolean tlsEnable,
                       String salt) {
        // Login, encryption and TLS come from the eight-argument overload; the link fields and
        // salt are added here.
        this(isPlayback, url, userName, password, encryptMode, psk, speed, tlsEnable);
        this.deviceId = deviceId;
        this.wsseKey = wsseKey;
        this.linkMode = linkMode;
        this.linkKey = linkKey;
        this.salt = salt;
    }

    /**
     * P2P variant of the eight-argument overload; deviceId, the link fields and salt stay null or
     * 0.
     */
    public PlayerParam(boolean isPlayback, String url, String userName, String password, int encryptMode, String psk,
                       double speed, String optionalP2PUri, boolean fastPlay, boolean tlsEnable) {
        this(isPlayback, url, userName, password, encryptMode, psk, speed, tlsEnable);
        this.optionalP2PUri = optionalP2PUri;
        this.fastPlay = fastPlay;
    }

    public PlayerParam(boolean isPlayback, String url, String userName, String password, int encryptMode, String psk,
                       double speed, boolean tlsEnable) {
        this(isPlayback, url, encryptMode, psk, speed);
        this.userName = userName;
        this.password = password;
        this.tlsEnable = tlsEnable;
    }

    /**
     * Same as the seven-argument overload below plus tlsEnable; userName and password stay null.
     */
    public PlayerParam(boolean isPlayback, String url, int encryptMode, String psk, double speed, String optionalP2PUri,
                       boolean fastPlay, boolean tlsEnable) {
        this(isPlayback, url, encryptMode, psk, speed, optionalP2PUri, fastPlay);
        this.tlsEnable = tlsEnable;
    }

    public PlayerParam(boolean isPlayback, String url, int encryptMode, String psk, double speed, String optionalP2PUri,
                       boolean fastPlay) {
        this(isPlayback, url, encryptMode, psk, speed);
        this.optionalP2PUri = optionalP2PUri;
        this.fastPlay = fastPlay;
    }

    /**
     * Base of the chain; speed and psk are stored as given, with no range or null check.
     */
    public PlayerParam(boolean isPlayback, String url, int encryptMode, String psk, double speed) {
        this.isPlayback = isPlayback;
        this.url = url;
        this.encryptMode = encryptMode;
        this.psk = psk;
        this.speed = speed;
    }

    /**
     * A live play over a device-library link at local port netsdkPort.
     */
    public PlayerParam(int channelId, int streamType, long netsdkPort) {
        // Calls no other constructor, so url, psk and speed stay unset; its JSON holds isPlayback
        // false, encryptMode 0, speed 0.0 and the three values given.
        this.isPlayback = false;
        this.channelId = channelId;
        this.streamType = streamType;
        this.netsdkPort = netsdkPort;
    }

    public String getContext() {
        return context;
    }

    /**
     * context is the one field settable after construction, so set it before toJsonString to have
     * it serialized.
     */
    public void setContext(String context) {
        this.context = context;
    }

    public String toJsonString() {
        // Gson reads the private fields by reflection and, with its defaults, leaves out null
        // fields while still writing primitives such as linkMode 0.
        return new Gson().toJson(this);
    }
}
