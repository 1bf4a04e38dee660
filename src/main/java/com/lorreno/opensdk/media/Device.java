/*
 * The play description of a device, filled from the platform's JSON by DeviceInfo.Response. String
 * fields start empty rather than null, while productId and streamInfo start null until the reply
 * sets them.
 */
package com.lorreno.opensdk.media;

/**
 * A device as the platform describes it for playing: abilities, platform, encryption, login and
 * the stream the platform prepared (streamInfo, null when none was asked for).
 */
public class Device {
    public String ability = "";
    public int platForm;
    public int encryptMode;
    public String devLoginName = "";
    public String devLoginPassword = "";
    public String salt = "";
    public String deviceCatalog = "";
    public String productId;
    public DeviceInfo.ResponseData.StreamInfo streamInfo;
    private boolean encrypt;
    private boolean tlsEnable;

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }

    /**
     * Platforms 0 and 1 are the Easy4ip ones.
     */
    public boolean isEasy4ipDevice() {
        return platForm == 0 || platForm == 1;
    }

    /**
     * Matches by substring, not by whole entry, and returns on the first hit. For example, ability
     * "PT,AudioTalk" with argument "Talk" gives true. Calling it with no arguments gives false.
     */
    public boolean hasOneOfAbilitys(String... abilities) {
        for (String item : abilities) {
            if (ability.contains(item)) {
                return true;
            }
        }
        return false;
    }
}
