package notification;

import io.reactivex.Observer;

public enum CompletionSignal {

    // Public static terminal events --------------------------------------------------------------

    /**
     * Marker for a stream that has completed.
     */
    COMPLETE;

    /**
     * Returns true only when value was terminal (COMPLETE or an ErrorNotification). Any other
     * value, including null, goes to onNext.
     */
    public static boolean acceptNotification(Observer observer, Object value) {
        if (value == COMPLETE) {
            observer.onComplete();
            return true;
        } else if (value instanceof ErrorNotification) {
            observer.onError(((ErrorNotification) value).error);
            return true;
        }
        observer.onNext(value);
        return false;
    }

    @SuppressWarnings("unchecked")
    public static boolean acceptNotificationWithDisposable(Observer observer, Object value) {
        if (value == COMPLETE) {
            observer.onComplete();
            return true;
        } else if (value instanceof ErrorNotification) {
            observer.onError(((ErrorNotification) value).error);
            return true;
        }
        else if (value instanceof DisposableNotification) {
            observer.onSubscribe(((DisposableNotification) value).disposable);
            return false;
        }
        observer.onNext(value);
        return false;
    }

    @Override
    public final String toString() {
        return "NotificationLite.Complete";
    }
}
