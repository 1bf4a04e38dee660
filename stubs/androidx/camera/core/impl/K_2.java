// Stand-in (declaration only) for CameraX's listener of an image reader's new images, as the code names it;
// CameraX comes only as an AAR and only dead code uses it.
package androidx.camera.core.impl;

public interface K_2 {
    void d(L_2 reader);
}
