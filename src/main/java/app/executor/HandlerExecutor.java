/*
 * Adapts an Android Handler to the Executor interface in one of two modes picked by the
 * constructor. Kind 0 posts through the handler held by an EmojiCompatProvider. Kind 1 posts to
 * the given Handler and throws RejectedExecutionException when post returns false.
 */
package app.executor;

import actionmode.EmojiCompatProvider;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final int kind;
    public final Object target;

    public HandlerExecutor(Handler handler) {
        this.kind = 1;
        // getClass acts as a null check, so a null handler fails here rather than at the first
        // execute.
        handler.getClass();
        this.target = handler;
    }

    public HandlerExecutor(EmojiCompatProvider provider) {
        this.kind = 0;
        this.target = provider;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                ((Handler) ((EmojiCompatProvider) this.target).handler).post(runnable);
                return;
            default:
                runnable.getClass();
                Handler handler = (Handler) this.target;
                if (handler.post(runnable)) {
                    return;
                }
                throw new RejectedExecutionException(handler + " is shutting down");
        }
    }
}
