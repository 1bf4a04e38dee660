package notification;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Contains utility methods to help composite and manage terminal exceptions thrown by different operators or sources.
 */

public final class TerminalErrorHolder extends AtomicReference<Throwable> {
    /**
     * Atomically adds the new exception to the current composite.
     * <p>If the current composite is terminated, the exception is not added and false is returned.
     *
     * @param e the exception to add, not null (not verified)
     * @return true if successful, false if the current composite has terminated
     */
    public final boolean addError(Throwable e) {
        // Retries when another thread changed the value between get and compareAndSet.
        for (;;) {
            Throwable current = get();
            // After takeError, no error is accepted.
            if (current == ExceptionHelper.TERMINATED) {
                return false;
            }
            Throwable next;
            if (current == null) {
                next = e;
            } else {
                // Later errors are combined: adding a then b stores CompositeException(a, b).
                next = new CompositeException(current, e);
            }

            if (compareAndSet(current, next)) {
                return true;
            }
        }
    }

    /**
     * Atomically takes and clears the contents of this holder.
     * <p>Note that after this call, addError() no longer accepts exceptions.
     *
     * @return the Throwable instance, null if there wasn't any exception, or the terminal marker if already taken
     */
    public final Throwable takeError() {
        Throwable current = get();
        // Skips the write when already terminated. Otherwise getAndSet ensures only one caller
        // receives the collected error.
        if (current != ExceptionHelper.TERMINATED) {
            current = getAndSet(ExceptionHelper.TERMINATED);
        }
        return current;
    }
}
