package notification;

/**
 * Utility methods to help working with exceptions.
 */
public abstract class ExceptionHelper {
    /**
     * Singleton terminal exception instance to mark composites terminated.
     */
    public static final TerminationException TERMINATED = new TerminationException("No further exceptions");

    /**
     * If the Throwable instance is an Error, it is rethrown,
     * it wraps into RuntimeException and returned otherwise.
     *
     * @param t the throwable to check
     * @return the RuntimeException instance ready to be thrown
     */
    public static RuntimeException wrapInRuntime(Throwable t) {
        // An Error is thrown from this call and never returned.
        if (t instanceof Error) {
            throw (Error) t;
        }
        // Checked throwables are wrapped as the cause, e.g. an IOException becomes
        // RuntimeException(IOException).
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        return new RuntimeException(t);
    }

}
