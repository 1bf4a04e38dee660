package com.jaltatia.smbdeveplatsdk.bean;

public interface ReqAddRegionCallback {
    void callback(int error, String regionName, int regionId, int regionType);
}
