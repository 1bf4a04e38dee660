// Stand-in for the camera cloud SDK's recording bean (com.videogo.openapi.bean): a recording on the
// device's card, from its device store.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile {
    private final Calendar startTime;
    private final Calendar stopTime;
    private final String begin;
    private final String end;

    public EZDeviceRecordFile(Calendar startTime, Calendar stopTime, String begin, String end) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.begin = begin;
        this.end = end;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }
}
