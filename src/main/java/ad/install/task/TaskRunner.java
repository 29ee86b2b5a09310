/*
 * Runs tasks on one shared static pool; a null task is ignored, and submission exceptions are
 * printed rather than thrown.
 */
package ad.install.task;

public class TaskRunner {
    public static final TaskExecutor executor = new TaskExecutor();

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            try {
                executor.executor.execute(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
