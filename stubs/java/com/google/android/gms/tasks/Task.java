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

    public boolean isComplete() { return true; }

    public boolean isSuccessful() { return exception == null; }

    public boolean isCanceled() { return false; }

    public Exception getException() { return exception; }

    public T getResult() {
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        post(() -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (exception == null) post(() -> listener.onSuccess(result));
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) post(() -> listener.onFailure(exception));
        return this;
    }

    public <R> Task<R> continueWithTask(Continuation<T, Task<R>> continuation) {
        try {
            Task<R> next = continuation.then(this);
            return next != null ? next : Tasks.forException(new NullPointerException("Continuation returned null"));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
