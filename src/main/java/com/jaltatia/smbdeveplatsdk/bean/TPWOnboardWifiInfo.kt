package com.jaltatia.smbdeveplatsdk.bean

/**
 * Adds the channel and deviceName to a scan result. ssid, bssid, rssi and encrypt are passed
 * unchanged to TPWifiScanResult, which has no channel; its auth mode is left at 0.
 */
class TPWOnboardWifiInfo(ssid: String, bssid: String, rssi: Int, var channel: Int, encrypt: Int, var deviceName: String) :
    TPWifiScanResult(ssid, bssid, rssi, 0, encrypt) {
}
