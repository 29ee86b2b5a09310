// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks, not served by Maven
// Central), under the renamed package app.util.AppUtils imports; only the members AppUtils uses.
package lib.tasks;

import java.util.concurrent.Executor;

/** The result of an asynchronous operation: success with a result, failure with an exception, or canceled. */
public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);

    public abstract Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener);
}
