package app.flow.step;

import android.os.Handler;
import android.os.HandlerThread;

import app.cache.prefs.CachedSharedPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a chain built by StepRegistry: each stage's step gets the result of the one before, on the
 * shared worker thread, until a step's checkResult refuses its result or the task is stopped.
 * The callbacks hear the progress, the end and the failure.
 */
public class Task<V> {
    /** The task whose chain is running now. */
    public static volatile Task running;
    public static final HandlerThread workerThread = new HandlerThread("mcsdk-steps");
    private static Handler worker;

    public final StepState state = new StepState();
    public final KeyedStep<V> chain;
    public final KeyedStep<V> config;
    public final List<StepCallback> callbacks = new CopyOnWriteArrayList<>();
    public final List<StepCallback> listeners = callbacks;
    private volatile boolean completed;

    public Task(KeyedStep<V> chain) {
        this.chain = chain;
        this.config = chain;
        chain.target = chain.waiting = chain.head = this;
    }

    private static synchronized Handler worker() {
        if (worker == null) {
            if (!workerThread.isAlive()) {
                workerThread.start();
            }
            worker = new Handler(workerThread.getLooper());
        }
        return worker;
    }

    /** Starts the chain unless it is running; a task under the same key is stopped first. */
    public void start() {
        synchronized (this) {
            if (state.isRunning()) {
                return;
            }
            state.setRunning();
            completed = false;
        }
        Task old = StepRegistry.registry.put(chain.key, this);
        if (old != null && old != this) {
            old.stop();
        }
        running = this;
        worker().post(this::runChain);
    }

    public void show() {
        start();
    }

    public void executeTaskChain() {
        start();
    }

    public void run() {
        start();
    }

    /** Stops after the current step; a waiting step gives up. */
    public void stop() {
        state.clearRunning();
        state.clearWaiting();
        wakeSteps();
    }

    public void cancel() {
        stop();
        StepRegistry.release(chain.key);
    }

    public void release() {
        cancel();
    }

    /** The next step waits until resume(). */
    public void pause() {
        state.setWaiting();
    }

    public void resume() {
        state.clearWaiting();
        wakeSteps();
    }

    public void reset() {
        stop();
        state.reset();
        completed = false;
    }

    public boolean isCompleted() {
        return completed;
    }

    public CachedSharedPreferences taskPrefs() {
        return CachedSharedPreferences.getInstance("mcsdk_task_" + chain.key);
    }

    public CachedSharedPreferences globalPrefs() {
        return CachedSharedPreferences.getInstance("mcsdk_global");
    }

    private void wakeSteps() {
        for (StepChain<?, ?, ?> stage = chain; stage != null; stage = stage.next) {
            Step<?, ?> step = stage.stage2;
            synchronized (step) {
                step.notifyAll();
            }
        }
    }

    private int total() {
        int n = 0;
        for (StepChain<?, ?, ?> stage = chain; stage != null; stage = stage.next) {
            n++;
        }
        return n;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runChain() {
        int total = total();
        int index = 0;
        Object input = chain.key;
        boolean ok = true;
        for (StepChain stage = chain; stage != null && ok; stage = stage.next, index++) {
            Step step = stage.stage2;
            StepListener listener = stage.listener != null ? stage.listener : new StepListener();
            state.currentStep = index;
            Object fallback = step.createResult(this, input);
            if (!state.isRunning() || !step.execute(listener, this, input, fallback)) {
                ok = false;
                break;
            }
            if (!step.enabled) {
                continue;
            }
            listener.onStart(this, input, fallback, state, state.isWaiting());
            step.onStepStart(this, input, fallback, state);
            Object result;
            try {
                result = step.run(input, fallback, this, listener);
            } catch (Exception e) {
                result = null;
            }
            ok = step.checkResult(result);
            step.onStepEnd(this, input, fallback, ok);
            for (StepCallback callback : callbacks) {
                callback.step = step;
                if (ok) {
                    callback.onProgress(this, state, index + 1, total, false);
                } else {
                    callback.onError(this, state, index + 1, total, false);
                }
            }
            input = result;
        }
        boolean stopped = !state.isRunning();
        if (ok && !stopped) {
            completed = true;
            state.reset();
            for (StepCallback callback : callbacks) {
                callback.onComplete(this, state, total, total, false);
            }
        } else if (stopped && ok) {
            for (StepCallback callback : callbacks) {
                callback.onCancel(this, state, index, total, false);
            }
        } else {
            state.setFailed();
        }
        if (running == this) {
            running = null;
        }
    }
}
