/*
 * Base for display-info types that expose a native handle and a length.
 */
package com.jaltatia.render.video;

public abstract class AbstractDisplayInfo {
    public abstract int getLength();

    public abstract long getNativeHandle();
}
