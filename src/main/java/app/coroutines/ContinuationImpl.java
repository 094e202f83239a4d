/*
 * Continuation base that carries a coroutine context and caches an intercepted form of itself.
 * intercepted looks up the context element under key e_2.b once; when present it wraps this object
 * in an e3.g built with that element, otherwise it caches this. releaseIntercepted tears the
 * wrapper down and leaves CompletedContinuation in the cache.
 */
package app.coroutines;

import G2.d_2;

import G2.e_2;

import G2.f_2;

import G2.i_2;

import Z2.r_2;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ContinuationImpl extends BaseContinuationImpl {

    private final i_2 _context;

    private transient d_2 intercepted;

    
    public ContinuationImpl(d_2 completion, i_2 _context) {
        super(completion);
        this._context = _context;
    }

    
    public ContinuationImpl(d_2 completion) {
        // The context is taken from completion, or left null when completion is null.
        this(completion, completion != null ? completion.getContext() : null);
    }


    @Override
    public i_2 getContext() {
        i_2 context = this._context;
        Q2.h_2.b(context);
        return context;
    }

    public final d_2 intercepted() {
        d_2 intercepted = this.intercepted;
        if (intercepted == null) {
            f_2 interceptor = (f_2)this.getContext().o(e_2.b);
            d_2 continuation;
            if (interceptor != null) {
                r_2 dispatcher = (r_2)interceptor;
                continuation = new e3.g(dispatcher, this);
            } else {
                continuation = this;
            }

            this.intercepted = continuation;
            return continuation;
        }

        return intercepted;
    }

    @Override
    public void releaseIntercepted() {
        d_2 intercepted = this.intercepted;
        // Nothing to release when interception never ran or returned this object itself.
        if (intercepted != null && intercepted != this) {
            G2.g element = this.getContext().o(e_2.b);
            Q2.h_2.b(element);
            f_2 interceptor = (f_2)element;
            e3.g dispatched = (e3.g)intercepted;

            // Wait until the state no longer holds the marker value, then detach a cancellable continuation
            AtomicReferenceFieldUpdater updater;
            do {
                updater = e3.g.k;
            } while (updater.get(dispatched) == e3.b_2.c);

            Object state = updater.get(dispatched);
            Z2.h_2 cancellable;
            if (state instanceof Z2.h_2) {
                cancellable = (Z2.h_2)state;
            } else {
                cancellable = null;
            }

            if (cancellable != null) {
                cancellable.o();
            }
        }

        // Stored in every case, so a later intercepted call returns this marker instead of
        // building a new wrapper.
        this.intercepted = CompletedContinuation.INSTANCE;
    }
}
