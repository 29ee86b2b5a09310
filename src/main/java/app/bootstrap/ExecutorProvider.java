package app.bootstrap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The offer-wall SDK's shared background executor.
 */
public class ExecutorProvider {

    public static final ExecutorProvider sharedExecutor = new ExecutorProvider();

    public final ExecutorService executor = Executors.newCachedThreadPool();
}
