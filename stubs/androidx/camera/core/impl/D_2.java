// Stand-in (declaration only) for CameraX's deferrable surface, as the code names it; CameraX comes only as an AAR
// and only dead code (SwitchTask kind 17) uses it.
package androidx.camera.core.impl;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class D_2 {
    public static final AtomicInteger m = new AtomicInteger();
    public static final AtomicInteger n = new AtomicInteger();
    public final Object a = new Object();
    public int b;
    public boolean c;
    public Future<?> e;

    public void e(int used, int total, String message) {
    }
}
