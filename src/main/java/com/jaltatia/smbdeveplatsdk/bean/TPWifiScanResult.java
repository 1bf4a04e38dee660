/*
 * Serializable record of one Wi-Fi network: SSID, BSSID, signal strength, auth and encryption
 * codes, plus ip, netmask, gateway and password. The five-argument constructor fills the scan
 * fields and marks the network as not hidden. The no-argument constructor leaves every field at
 * its default, so all of them are filled through setters.
 */
package com.jaltatia.smbdeveplatsdk.bean;

import java.io.Serializable;

public class TPWifiScanResult implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable; changing it makes earlier serialized forms
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private int auth;
    private String bssid;
    private int encryption;
    private String gateway;
    private String ip;
    private boolean isHidden;
    private String netmask;
    private String password;
    private int rssi;
    private String ssid;

    public TPWifiScanResult() {
    }
    /**
     * ip, netmask, gateway and password stay null here and must be set separately through their
     * setters.
     */
    public TPWifiScanResult(String mSsid, String mBssid, int mRssi, int mAuth, int mEncryption) {
        this.ssid = mSsid;
        this.bssid = mBssid;
        this.rssi = mRssi;
        this.auth = mAuth;
        this.encryption = mEncryption;
        this.isHidden = false;
    }

    public int getAuth() {
        return this.auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getBssid() {
        return this.bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public int getEncryption() {
        return this.encryption;
    }

    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    public String getGateway() {
        return this.gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isHidden() {
        return this.isHidden;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public String getNetmask() {
        return this.netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRssi() {
        return this.rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getSsid() {
        return this.ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Prints ssid, password, bssid, netmask, gateway, rssi, auth and encryption, with labels
     * carrying an m prefix that the fields lack; ip and isHidden are not included.
     */
    public String toString() {
        return "TPWifiScanResult{mSsid='" + this.ssid + '\'' + ", mPassword='" + this.password + '\'' + ", mBssid='" + this.bssid + '\'' + ", mNetmask='" + this.netmask + '\'' + ", mGateway='" + this.gateway + '\'' + ", mRssi=" + this.rssi + ", mAuth=" + this.auth + ", mEncryption=" + this.encryption + '}';
    }
}
