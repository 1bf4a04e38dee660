// Stand-in for the render library's native semaphore behind com.jaltatia.render.util.SemaphoreJNI: a Java
// semaphore per handle. A signal counts once until it is taken, as the native "safe signal" does.
package standin;

import com.jaltatia.render.util.SemaphoreJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = SemaphoreJNI.class, isInAndroidSdk = false)
public class ShadowSemaphoreJNI {
    private static final Map<Long, Semaphore> semaphores = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1L);

    /** Wakes the waiter of a handle; used by the frame queues when a frame comes in. */
    public static void signal(long handle) {
        Semaphore semaphore = semaphores.get(handle);
        if (semaphore != null && semaphore.availablePermits() == 0) {
            semaphore.release();
        }
    }

    @Implementation
    protected long nativeConstruct() {
        long handle = nextHandle.getAndIncrement();
        semaphores.put(handle, new Semaphore(0));
        return handle;
    }

    @Implementation
    protected void nativeSafeSignal(long handle) {
        signal(handle);
    }

    @Implementation
    protected void nativeWait(long handle) {
        nativeTimedWait(handle, Long.MAX_VALUE);
    }

    @Implementation
    protected void nativeTimedWait(long handle, long millis) {
        Semaphore semaphore = semaphores.get(handle);
        if (semaphore == null) {
            return;
        }
        try {
            semaphore.tryAcquire(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Implementation
    protected void nativeFinalize(long handle) {
        semaphores.remove(handle);
    }
}
