// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks, not served by Maven
// Central), under the renamed package app.util.AppUtils imports; only the members AppUtils uses.
package lib.tasks;

import java.util.concurrent.CountDownLatch;

/** Releases its latch when the task it listens to succeeds, fails or is canceled. */
public class TaskWaiter implements OnSuccessListener<Object>, OnFailureListener, OnCanceledListener {
    public final CountDownLatch latch = new CountDownLatch(1);

    public TaskWaiter(Object unused) {
    }

    @Override
    public void onSuccess(Object result) {
        latch.countDown();
    }

    @Override
    public void onFailure(Exception e) {
        latch.countDown();
    }

    @Override
    public void onCanceled() {
        latch.countDown();
    }
}
