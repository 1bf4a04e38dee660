/*
 * Abstract, so LoginEx2 callers must pass a subclass instance or null.
 */
package com.company.NetSDK;

import java.io.Serializable;

public abstract class NET_DEVICEINFO_Ex implements Serializable {
}
