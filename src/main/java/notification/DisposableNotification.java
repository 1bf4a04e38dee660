package notification;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;

/**
 * Notification value wrapping the Disposable of the current upstream.
 */
public final class DisposableNotification implements Serializable {
    /**
     * The wrapped Disposable instance.
     */
    public final Disposable disposable;

    /**
     * Routed to onSubscribe, not onNext. No equals override, so instances compare by identity.
     */
    public DisposableNotification(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public final String toString() {
        return "NotificationLite.Disposable[" + disposable + "]";
    }

}
