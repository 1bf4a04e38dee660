/*
 * Base observer that keeps its upstream Disposable in an atomic slot, so subscription and disposal
 * on different threads see one value; subclasses supply the signal handlers.
 */
package app.rx.subscription;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.Observer;

import io.reactivex.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractDisposable implements Disposable, Observer {
    public final AtomicReference<Disposable> upstreamDisposable = new AtomicReference<>();

    @Override
    public final void onSubscribe(Disposable upstreamDisposable) {
        // A second onSubscribe does not replace the first; setOnce disposes the new one and
        // reports the duplicate.
        EndConsumerHelper.setOnce(this.upstreamDisposable, upstreamDisposable, this.getClass());
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(upstreamDisposable);
    }

    @Override
    public final boolean isDisposed() {
        // Disposal swaps in the DISPOSED marker, so this is true only after dispose.
        return upstreamDisposable.get() == DisposableHelper.DISPOSED;
    }
}
