package com.jaltatia.smbdeveplatsdk.bean

/**
 * Adds deviceName to a scan result. The other five values are passed unchanged to
 * TPWifiScanResult.
 */
class TPWOnboardWifiInfo(ssid: String, bssid: String, rssi: Int, channel: Int, encrypt: Int, var deviceName: String) :
    TPWifiScanResult(ssid, bssid, rssi, channel, encrypt) {
}
