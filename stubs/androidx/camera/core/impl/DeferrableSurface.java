// Stand-in (declaration only) for CameraX's DeferrableSurface, as the code's messages name it; CameraX comes only
// as an AAR and only dead code (SwitchTask kind 17) uses it.
package androidx.camera.core.impl;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DeferrableSurface {
    public static final AtomicInteger m = new AtomicInteger();
    public static final AtomicInteger n = new AtomicInteger();
    public final Object lock = new Object();
    public int useCount;
    public boolean closed;
    public Future<?> terminationFuture;

    public void e(int used, int total, String message) {
    }
}
