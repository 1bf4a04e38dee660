/*
 * One entry for QueryRecordFile: a 128-char name and begin and end times, all created when the
 * entry is.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class NET_RECORDFILE_INFO implements Serializable {
    public final char[] fileName = new char[128];
    public final NET_TIME beginTime = new NET_TIME();
    public final NET_TIME endTime = new NET_TIME();
}
