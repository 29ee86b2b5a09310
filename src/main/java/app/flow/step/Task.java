package app.flow.step;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.task.core.TaskExecutor;

import com.yj.mcsdk.task.StepStatus;

import app.cache.prefs.CachedSharedPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs a chain built by StepRegistry: each stage's step gets the result of the one before, on a
 * thread of TaskExecutor's pool (a paused task holds up no other), until a step's checkResult refuses its result or the task is stopped.
 * The callbacks hear the progress, the end and the failure.
 */
public class Task<V> {
    /** The task whose chain is running now. */
    public static volatile Task running;
    public static final HandlerThread workerThread = new HandlerThread("mcsdk-steps");

    public final StepState state = new StepState();
    public final KeyedStep<V> chain;
    public final KeyedStep<V> config;
    public final List<StepCallback> callbacks = new CopyOnWriteArrayList<>();
    public final List<StepCallback> listeners = callbacks;
    private volatile boolean completed;
    private volatile int stageCount;

    /**
     * The listener of stages that have none: hands their status reports and counts to the
     * callbacks (on the main thread, the step waiting until they ran, so a callback that pauses or
     * stops the task does so before the step goes on).
     */
    private final StepListener<Object, Object> relay = new StepListener<Object, Object>() {
        @Override
        public void onStatusChanged(Task task, Object input, Object result, StepState st, StepStatus status, boolean waiting) {
            toCallbacks(() -> {
                for (StepCallback callback : callbacks) {
                    callback.onComplete(task, st, status, st.currentStep, stageCount, waiting);
                    callback.onProgress(task, st, status, st.currentStep, stageCount, waiting);
                    callback.onStepError(task, st, status, st.currentStep, stageCount, waiting);
                }
            });
        }

        @Override
        public void onProgress(Task task, Object input, Object result, StepState st, long progress, long total, boolean waiting) {
            toCallbacks(() -> {
                for (StepCallback callback : callbacks) {
                    callback.onProgress(task, st, st.currentStep, stageCount, (float) progress, (float) total, waiting);
                }
            });
        }
    };

    /**
     * A status that a stage with its own listener reported (StepListener.onStatusChanged): the
     * callbacks hear it as onProgress (dialogs, stops) and then onComplete (the screen's texts).
     */
    public void report(final StepStatus status, final boolean waiting) {
        toCallbacks(() -> {
            for (StepCallback callback : callbacks) {
                callback.onProgress(this, state, status, state.currentStep + 1, stageCount, waiting);
                callback.onComplete(this, state, status, state.currentStep + 1, stageCount, waiting);
            }
        });
    }

    /** Hands something to the callbacks, if the task has any. */
    private void toCallbacks(Runnable code) {
        if (!callbacks.isEmpty()) {
            onMain(code);
        }
    }

    /** Runs the callbacks' code on the main thread and waits for it (at most 10 s). */
    static void onMain(Runnable code) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            code.run();
            return;
        }
        FutureTask<Void> call = new FutureTask<>(code, null);
        new Handler(Looper.getMainLooper()).post(call);
        try {
            call.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            call.cancel(false);
        }
    }

    public Task(KeyedStep<V> chain) {
        this.chain = chain;
        this.config = chain;
        chain.target = chain.waiting = chain.head = this;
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
        TaskExecutor.executor.execute(this::runChain);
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
        stageCount = total;
        int index = 0;
        Object input = chain.key;
        boolean ok = true;
        for (StepChain stage = chain; stage != null && ok; stage = stage.next, index++) {
            Step step = stage.stage2;
            StepListener listener = stage.listener != null ? stage.listener : relay;
            state.currentStep = index;
            Object fallback = step.createResult(this, input);
            if (!state.isRunning() || !step.execute(listener, this, input, fallback)) {
                ok = false;
                break;
            }
            if (!step.enabled) {
                continue;
            }
            Object result;
            if (fallback != null && step.canSkip(input, fallback)) {
                // The step's saved result of an earlier run still holds (the ASO steps' rule), so
                // it is not run again.
                result = fallback;
            } else {
                final Object in = input;
                final boolean waitingNow = state.isWaiting();
                if (stage.listener != null) {
                    onMain(() -> listener.onStart(this, in, fallback, state, waitingNow));
                } else {
                    listener.onStart(this, input, fallback, state, waitingNow);
                }
                step.onStepStart(this, input, fallback, state);
                final int at = index;
                toCallbacks(() -> {
                    for (StepCallback callback : callbacks) {
                        callback.onStepStart(this, state, at, total, false);
                    }
                });
                try {
                    result = step.run(input, fallback, this, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
            }
            ok = step.checkResult(result);
            step.onStepEnd(this, input, result, ok);
            final int done = index + 1;
            final boolean passed = ok;
            if (stage.listener != null && passed) {
                final Object in = input;
                final Object out = result;
                onMain(() -> {
                    listener.onFailFlagged(this, in, out, state, false, true);
                    listener.onStartFlagged(this, in, out, state, false, true);
                });
            }
            toCallbacks(() -> {
                for (StepCallback callback : callbacks) {
                    callback.step = step;
                    if (passed) {
                        callback.onStepFinished(this, state, done - 1, total, false, true);
                        callback.onProgress(this, state, done, total, false);
                        callback.onProgress(this, state, done, total, false, false);
                    } else {
                        callback.onError(this, state, done, total, false);
                    }
                }
            });
            input = result;
        }
        boolean stopped = !state.isRunning();
        if (ok && !stopped) {
            completed = true;
            state.reset();
            toCallbacks(() -> {
                for (StepCallback callback : callbacks) {
                    callback.onComplete(this, state, total, total, false);
                }
            });
        } else if (stopped) {
            final int at = index;
            toCallbacks(() -> {
                for (StepCallback callback : callbacks) {
                    callback.onCancel(this, state, at, total, false);
                }
            });
        } else {
            state.setFailed();
        }
        if (running == this) {
            running = null;
        }
    }
}
