package notification;

/**
 * Throwable without a stack trace, used as a terminal marker.
 */
public final class TerminationException extends Throwable {
    @Override
    public final Throwable fillInStackTrace() {
        return this;
    }

    public TerminationException(String message) {
        super(message);
    }
}
