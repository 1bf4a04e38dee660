package notification;

import io.reactivex.Observer;

public enum CompletionSignal {

    // Public static terminal events --------------------------------------------------------------

    /**
     * Marker for a stream that has completed.
     */
    COMPLETE;

    /**
     * Returns true only when o was terminal (COMPLETE or an ErrorNotification). Any other value,
     * including null, goes to onNext.
     */
    public static boolean acceptNotification(Observer s, Object o) {
        if (o == COMPLETE) {
            s.onComplete();
            return true;
        } else if (o instanceof ErrorNotification) {
            s.onError(((ErrorNotification) o).error);
            return true;
        }
        s.onNext(o);
        return false;
    }

    @SuppressWarnings("unchecked")
    public static boolean acceptNotificationWithDisposable(Observer s, Object o) {
        if (o == COMPLETE) {
            s.onComplete();
            return true;
        } else if (o instanceof ErrorNotification) {
            s.onError(((ErrorNotification) o).error);
            return true;
        }
        else if (o instanceof DisposableNotification) {
            s.onSubscribe(((DisposableNotification) o).disposable);
            return false;
        }
        s.onNext(o);
        return false;
    }

    @Override
    public final String toString() {
        return "NotificationLite.Complete";
    }
}
