/*
 * Runs a wrapped Runnable and, after a normal return, drops the reference so that later runs do
 * nothing. Any throwable is swallowed, and its stack trace is printed unless it is a
 * NoClassDefFoundError. delayMillis is stored but not read here.
 */
package app.ui.util;

public class SafeRunnable implements Runnable {
    public long delayMillis;
    public Runnable task;

    public SafeRunnable(Runnable task, long delayMillis) {
        this.task = task;
        this.delayMillis = delayMillis;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            if (this.task != null) {
                this.task.run();
                this.task = null;
            }
        } catch (Throwable e) {
            if (!(e instanceof NoClassDefFoundError)) {
                e.printStackTrace();
            }
        }
    }
}
