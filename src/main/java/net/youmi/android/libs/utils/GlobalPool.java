package net.youmi.android.libs.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** YouMi util lib: the shared cached thread pool. */
public final class GlobalPool {
    private static final ExecutorService CACHED = Executors.newCachedThreadPool();

    public static ExecutorService getCachedThreadPool() {
        return CACHED;
    }
}
