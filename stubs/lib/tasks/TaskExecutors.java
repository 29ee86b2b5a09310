// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks, not served by Maven
// Central), under the renamed package app.util.AppUtils imports; only the members AppUtils uses.
package lib.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskExecutors {
    /** Runs the command on the calling thread. */
    public static final Executor DIRECT = Runnable::run;
    /** A shared background pool. */
    public static final Executor BACKGROUND = Executors.newCachedThreadPool();

    private TaskExecutors() {
    }
}
