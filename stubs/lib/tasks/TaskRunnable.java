// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks, not served by Maven
// Central), under the renamed package app.util.AppUtils imports; only the members AppUtils uses.
package lib.tasks;

import java.util.concurrent.Callable;

/** Runs the callable and completes the task with its result or its exception. */
public class TaskRunnable<TResult> implements Runnable {
    private final TaskCompletionSource<TResult> tcs;
    private final Callable<TResult> callable;

    public TaskRunnable(TaskCompletionSource<TResult> tcs, Callable<TResult> callable) {
        this.tcs = tcs;
        this.callable = callable;
    }

    @Override
    public void run() {
        try {
            tcs.setResult(callable.call());
        } catch (Exception e) {
            tcs.setException(e);
        }
    }
}
