// Stand-in for com.google.android.gms.tasks.Task (Play services Tasks API), written for this project.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/** An already finished operation; every listener is called on the main thread. */
public class Task<T> {
    private final T result;
    private final Exception exception;

    protected Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() { return exception == null; }

    public Exception getException() { return exception; }

    public T getResult() {
        // Real Tasks throw RuntimeExecutionException here; this stub throws IllegalStateException.
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
