/*
 * Builds keyed chains and holds a static map from key to Task. createStep starts a KeyedStep and
 * appends a PassThroughStep, so the chain's first value comes out unchanged. release drops a key's
 * Task and clears Task.running if it was that task.
 */
package app.flow.step;

import app.util.StringUtils;
import java.util.Map;

public class StepRegistry {
    public static Map<String, Task> registry = StringUtils.newMap();
    public static <T> StepChain<T, T, T> createStep(String key, T defaultValue) {
        StepChain chain = new KeyedStep<>(key, defaultValue);
        chain.depth = -1;
        return chain.thenOn(new PassThroughStep(), chain.task);
    }

    /**
     * The key also serves as the chain's starting value.
     */
    public static StepChain<String, String, String> createStep(String key) {
        StepChain chain = new KeyedStep<>(key, key);
        chain.depth = - 1;
        return chain.thenOn(new PassThroughStep(), chain.task);
    }


    public static void release(String key) {
        Task task = registry.remove(key);
        if (task == Task.running) {
            Task.running = null;
        }
    }

    public static void removeStep(String key) {
        release(key);
    }

    public static void shutdown() {
        Task.workerThread.quit();
    }
}
