/*
 * Serializes calls onto a downstream Observer so that at most one thread delivers at a time. A
 * caller that finds another thread emitting stores its signal in pendingQueue under the lock and
 * returns. The emitting thread, after its own delivery, drains those queued signals in emitLoop
 * until none remain. The volatile done flag lets late signals be dropped before taking the lock.
 */
package app.rx.subscription;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

import notification.ErrorNotification;
import notification.CompletionSignal;

import io.reactivex.Observer;

import io.reactivex.plugins.RxJavaPlugins;

public final class SerializedObserver implements Observer, Disposable {
    public final Observer downstream;
    public Disposable upstream;
    /**
     * Signals queued while another thread emits; created lazily and taken whole by emitLoop.
     */
    public LinkedArrayQueue pendingQueue;
    public volatile boolean done;
    /**
     * True while some thread owns delivery; set and cleared only under the lock.
     */
    public boolean emitting;

    public SerializedObserver(Observer downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable upstream) {
        // validate refuses a second upstream, so downstream receives onSubscribe only once, with
        // this wrapper as its Disposable.
        if (DisposableHelper.validate(this.upstream, upstream)) {
            this.upstream = upstream;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public void onNext(Object value) {
        if (done) {
            return;
        }
        // A null value counts as a protocol error: upstream is cancelled and an error is routed
        // through onError.
        if (value == null) {
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // Another thread is delivering, so the value is queued for that thread to pass on.
            if (emitting) {
                LinkedArrayQueue queue = pendingQueue;
                if (queue == null) {
                    queue = new LinkedArrayQueue(1);
                    pendingQueue = queue;
                }
                queue.add(value);
                return;
            }
            emitting = true;
        }

        downstream.onNext(value);

        emitLoop();
    }

    @Override
    public void onError(Throwable ex) {
        // After termination, a further error goes to the global RxJava error handler instead of
        // downstream.
        if (done) {
            RxJavaPlugins.onError(ex);
        } else {
            boolean reportError;
            synchronized (this) {
                if (done) {
                    reportError = true;
                } else {
                    // The error is placed in the first slot of the queue head, so the emitting
                    // thread meets it first when it drains that batch; done blocks all later
                    // signals at once.
                    if (emitting) {
                        done = true;
                        LinkedArrayQueue queue = pendingQueue;
                        if (queue == null) {
                            queue = new LinkedArrayQueue(1);
                            pendingQueue = queue;
                        }
                        queue.head[0] = new ErrorNotification(ex);
                        return;
                    }
                    done = true;
                    reportError = false;
                    emitting = true;
                }
            }

            if (reportError) {
                RxJavaPlugins.onError(ex);
            } else {
                downstream.onError(ex);
            }
        }

    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // Unlike onError, done stays false here; emitLoop delivers the queued completion.
            if (emitting) {
                LinkedArrayQueue queue = pendingQueue;
                if (queue == null) {
                    queue = new LinkedArrayQueue(1);
                    pendingQueue = queue;
                }
                queue.add(CompletionSignal.COMPLETE);
                return;
            }
            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    /**
     * Runs only on the thread that set emitting. For example, if thread B queues x while thread A
     * delivers y, A sends y, takes the queue holding x and sends x; on the next pass it finds no
     * queue and clears emitting.
     */
    void emitLoop() {
        while (true) {
            LinkedArrayQueue queue;

            synchronized (this) {
                queue = pendingQueue;
                if (queue == null) {
                    emitting = false;
                    return;
                }
                pendingQueue = null;
            }

            Observer observer = downstream;

            // Each node holds four values followed by a link to the next node
            for (Object[] node = queue.head;
                 node != null;
                 node = (Object[]) node[4]

            ) {
                for (int i = 0; i < 4; i++) {
                    Object o = node[i];
                    if (o == null) {
                        break;
                    }

                    // A true result ends the drain at once without clearing emitting, so later
                    // callers only queue.
                    if (CompletionSignal.acceptNotification(observer, o)) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }
}
