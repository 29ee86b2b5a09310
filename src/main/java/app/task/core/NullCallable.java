/*
 * A Callable that always returns null, used to back TaskExecutor's ResultFuture.
 */
package app.task.core;

import java.util.concurrent.Callable;

public class NullCallable implements Callable<Object> {

    @Override
    public Object call() {
        return null;
    }
}
