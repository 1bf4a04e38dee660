/*
 * Adds the record type, record id, encrypt mode and multiFlag to PlayReportData. Only multiFlag
 * can be read back through a getter.
 */
package com.lorreno.opensdk.data;

/**
 * Report of one device-recording play attempt.
 */
public class DeviceRecordData extends PlayReportData {
    private String recordType;
    private String recordId;
    private String encryptMode;
    /**
     * false until setMultiFlag is called.
     */
    private boolean multiFlag;

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    public boolean isMultiFlag() {
        return multiFlag;
    }

    public void setMultiFlag(boolean multiFlag) {
        this.multiFlag = multiFlag;
    }
}
