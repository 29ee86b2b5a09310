/*
 * Wraps a cached thread pool, which creates threads on demand and reuses idle ones.
 */
package ad.install.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public ExecutorService executor;

    public TaskExecutor() {
        this.executor = Executors.newCachedThreadPool();
    }
}
