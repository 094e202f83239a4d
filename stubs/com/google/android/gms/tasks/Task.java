// Stand-in for Google Play services Tasks: com.google.android.gms.tasks.Task.
// A task completes once (through TaskCompletionSource); listeners run on the main thread,
// also when added after completion, as with the real library.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {}

    public synchronized boolean isSuccessful() { return complete && exception == null; }

    public synchronized TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        // The SDK throws RuntimeExecutionException here; this stub throws a plain
        // RuntimeException.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public synchronized Exception getException() { return exception; }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        // The SDK drops this listener at the activity's onStop(); this stub skips it only once
        // destroyed.
        whenDone(() -> { if (isSuccessful() && !activity.isDestroyed()) listener.onSuccess(result); });
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenDone(() -> listener.onComplete(this));
        return this;
    }

    private synchronized void whenDone(Runnable r) {
        if (complete) main.post(r); else pending.add(r);
    }

    synchronized boolean finish(TResult value, Exception e) {
        if (complete) return false;
        complete = true;
        result = value;
        exception = e;
        for (Runnable r : pending) main.post(r);
        pending.clear();
        return true;
    }
}
