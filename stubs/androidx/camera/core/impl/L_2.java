// Stand-in (declaration only) for CameraX's image reader, as the code names it; CameraX comes only as an AAR
// and only dead code uses it.
package androidx.camera.core.impl;

public interface L_2 {
    /** The latest image, or null when there is none. */
    AutoCloseable acquireLatestImage();
}
