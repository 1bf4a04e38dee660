/*
 * Runs tasks either on an Android Handler or on a thread pool, chosen by mode: mode 0 posts
 * strictly, mode 1 posts and ignores the result, and any other mode hands the task to an
 * ExecutorService.
 */
package app.locale;

import concurrent.NamedThreadFactory;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class DispatchingExecutor implements Executor {
    public static volatile DispatchingExecutor defaultInstance;
    public final int mode;
    public final Object target;

    /**
     * Mode 2 with a two-thread fixed pool, so execute always takes the default branch.
     */
    public DispatchingExecutor() {
        mode = 2;
        target = Executors.newFixedThreadPool(2, new NamedThreadFactory(0));
    }

    /**
     * With a mode other than 0 or 1, execute casts the Handler to ExecutorService and throws.
     */
    public DispatchingExecutor(Handler handler, int mode) {
        this.mode = mode;
        this.target = handler;
    }

    @Override
    public void execute(Runnable runnable) {
        switch (mode) {
            case 0:
                Handler handler = (Handler)target;
                if (runnable == null) {
                    throw new NullPointerException();
                }
                if (!handler.post(runnable)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                break;
            case 1:
                ((Handler) target).post(runnable);
                break;
            default:
                ((ExecutorService) target).execute(runnable);
                break;
        }
    }
}
