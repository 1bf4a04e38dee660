package notification;

import io.reactivex.internal.functions.ObjectHelper;

import java.io.Serializable;

/**
 * Notification value wrapping an error.
 */
public final class ErrorNotification implements Serializable {
    /**
     * The wrapped error.
     */
    public final Throwable error;

    /**
     * Constructs an ErrorNotification wrapping a Throwable.
     *
     * @param error the Throwable to wrap, not null (not verified)
     */
    public ErrorNotification(Throwable error) {
        this.error = error;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ErrorNotification) {
            ErrorNotification n = (ErrorNotification) obj;
            // Equal when the wrapped errors are equal, as decided by ObjectHelper.equals.
            return ObjectHelper.equals(error, n.error);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Requires a non-null error; with null this throws NullPointerException, unlike equals.
        return error.hashCode();
    }

    @Override
    public final String toString() {
        return "NotificationLite.Error[" + error + "]";
    }
}
