package com.company.NetSDK;

import java.io.Serializable;

/**
 * Date and time as the device library passes it (QueryRecordFile, NET_RECORDFILE_INFO); no field
 * is read in this app.
 */
public final class NET_TIME implements Serializable {
}
