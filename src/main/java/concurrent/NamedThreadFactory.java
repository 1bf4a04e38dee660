/*
 * ThreadFactory that gives each thread a readable name built from the pool id and a counter.
 */
package concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread after the pool id and a running number, e.g. "pool-0-thread-1".
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final int id;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(int id) {
        this.id = id;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet is atomic and starts at 1, so concurrent calls get distinct names;
        // daemon status and priority are inherited from the calling thread.
        return new Thread(runnable, "pool-" + id + "-thread-" + count.incrementAndGet());
    }
}
