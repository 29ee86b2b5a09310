// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks, not served by Maven
// Central), under the renamed package app.util.AppUtils imports; only the members AppUtils uses.
package lib.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A task completed by its owner (setResult / setException / setCanceled); listeners run on their executor. */
public class TaskCompletionSource<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    public boolean canceled;
    private TResult result;
    private Exception exception;

    public void setResult(TResult value) {
        finish(value, null, false);
    }

    public void setException(Exception e) {
        finish(null, e, false);
    }

    public void setCanceled() {
        finish(null, null, true);
    }

    private void finish(TResult value, Exception e, boolean cancel) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            canceled = cancel;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) {
            r.run();
        }
    }

    private Task<TResult> whenComplete(Runnable r) {
        synchronized (lock) {
            if (!complete) {
                pending.add(r);
                return this;
            }
        }
        r.run();
        return this;
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        return whenComplete(() -> {
            if (isSuccessful()) {
                executor.execute(() -> listener.onSuccess(getResult()));
            }
        });
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return whenComplete(() -> {
            if (getException() != null) {
                executor.execute(() -> listener.onFailure(getException()));
            }
        });
    }

    @Override
    public Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        return whenComplete(() -> {
            if (canceled) {
                executor.execute(listener::onCanceled);
            }
        });
    }
}
