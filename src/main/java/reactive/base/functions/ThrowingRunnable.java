package reactive.base.functions;

/** A piece of work that may throw, run when a Moku demo request ends. */
public interface ThrowingRunnable {
    void run() throws Exception;
}
