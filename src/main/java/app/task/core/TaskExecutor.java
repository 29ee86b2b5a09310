/*
 * Runs work on the Android main thread, grouped by owner object so an owner's work can be
 * cancelled together. tasksOf gives each owner a TaskQueue, held in a WeakHashMap whose entry can
 * be dropped once the owner is otherwise unreachable. A queue submits Runnables to the shared
 * HandlerExecutor or posts them to the main handler, and cancelAll removes pending posts and
 * cancels submitted futures. HandlerExecutor turns each execute call into a numbered main-looper
 * message and marks termination through a ResultFuture. A separate cached thread pool is exposed
 * as executor.
 */
package app.task.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    private HandlerExecutor handlerExecutor;
    public Map<Object, TaskQueue> tasksByObject;
    public static class Holder {
        public static TaskExecutor instance = new TaskExecutor();
    }


    private TaskExecutor() {
        handlerExecutor = new HandlerExecutor();
        tasksByObject = new WeakHashMap<>();
    }

    /**
     * Locks the class here and then the singleton in tasksFor, so lookups through this method run
     * one at a time.
     */
    public static synchronized TaskQueue tasksOf(Object object) {
        return TaskExecutor.Holder.instance.tasksFor(object);
    }

    private synchronized TaskQueue tasksFor(Object object) {
        TaskQueue tasks = tasksByObject.get(object);
        // The first request for an owner creates and stores its queue; later requests with an
        // equal key get the same queue back.
        if (tasks == null) {
            tasks = new TaskQueue();
            tasksByObject.put(object, tasks);
        }
        return tasks;
    }

    /**
     * A FutureTask whose set method is public, so HandlerExecutor can complete it by hand; the
     * NullCallable only fills the required constructor argument.
     */
    private static class ResultFuture extends FutureTask<Object> {
        public ResultFuture() {
            super(new NullCallable());
        }

        @Override
        public void set(Object v) {
            super.set(v);
        }
    }

    public static class TaskQueue {
        private List<Future<?>> futures = StringUtils.newList();
        private List<Runnable> runnables = StringUtils.newList();

        public synchronized Future<?> submit(Runnable task) {
            // The future is kept so cancelAll can cancel it; the list is cleared only by
            // cancelAll, so it grows with each submit until then.
            Future<?> future = TaskExecutor.Holder.instance.handlerExecutor.submit(task);
            futures.add(future);
            return future;
        }

        public void post(Runnable task) {
            postToMain(task);
        }

        public synchronized void postToMain(Runnable task) {
            // On the main thread the task runs at once and is not recorded, so cancelAll cannot
            // remove it; from any other thread it is posted to the main handler and remembered.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                runnables.add(task);
                TaskExecutor.Holder.instance.handlerExecutor.handler.post(task);
            }
        }

        /**
         * Always goes through the handler, even on the main thread; delay is in milliseconds.
         */
        public synchronized void postDelayed(long delay, Runnable task) {
            runnables.add(task);
            TaskExecutor.Holder.instance.handlerExecutor.handler.postDelayed(task, delay);
        }

        public synchronized void cancelAll() {
            if (!runnables.isEmpty()) {
                // removeCallbacks drops only posts that have not run yet; a task already running
                // or finished is unaffected.
                for (Runnable r : runnables) {
                    TaskExecutor.Holder.instance.handlerExecutor.handler.removeCallbacks(r);
                }
            }
            for (Future<?> future : futures) {
                // Already cancelled futures are skipped. For the rest, cancel(true) does nothing
                // to a finished future, and a cancelled future's message still arrives, but
                // FutureTask.run then returns without running the task.
                if (future.isDone() && future.isCancelled()) {
                    continue;
                }
                future.cancel(true);
            }
            futures.clear();
        }

    }

    /**
     * An ExecutorService backed by a main-looper Handler: execute sends messages with what = 1,
     * and shutdownNow sends what = 2.
     */
    public static class HandlerExecutor extends AbstractExecutorService implements Handler.Callback {

        private Handler handler;
        /**
         * Maps message ids (arg1) to their Runnables; a concurrent map because execute may run on
         * any thread while the main thread removes entries.
         */
        private final ConcurrentHashMap<Integer, Runnable> pendingTasks = new ConcurrentHashMap<>();
        /**
         * Ids start at 0 from getAndIncrement; past Integer.MAX_VALUE they wrap to negative
         * values.
         */
        private final AtomicInteger sequence = new AtomicInteger();

        /**
         * Set to null on termination; awaitTermination and isTerminated both read it.
         */
        private final ResultFuture resultFuture;
        private volatile boolean shutdownRequested;

        public HandlerExecutor() {
            // Binding the handler to the main looper makes every task run on the main thread,
            // whichever thread calls execute.
            handler = new Handler(Looper.getMainLooper(), this);
            resultFuture = new ResultFuture();
            shutdownRequested = false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
            try {
                // Returns true once resultFuture is set and false on timeout; an
                // InterruptedException goes to the caller.
                resultFuture.get(timeout, unit);
                return true;
            } catch (ExecutionException e) {
                throw new IllegalStateException(e.getCause());
            } catch (TimeoutException e) {
                return false;
            }
        }

        @Override
        public void execute(Runnable command) {
            // After shutdown or shutdownNow, new work is rejected.
            if (shutdownRequested) {
                throw new RejectedExecutionException();
            }
            int id = sequence.getAndIncrement();
            pendingTasks.put(id, command);
            // Only the id travels in the message, as arg1; the Runnable is looked up and removed
            // when the message is handled.
            handler.sendMessage(handler.obtainMessage(1, id, 0));
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // A null here means the entry is already gone, for example cleared by
                    // shutdownNow, so no task runs.
                    Runnable task = pendingTasks.remove(msg.arg1);
                    if (task != null) {
                        task.run();
                    }
                    // Once shut down, the task message that leaves pendingTasks empty quits the
                    // handler's looper and completes resultFuture.
                    if (shutdownRequested && pendingTasks.isEmpty()) {
                        handler.getLooper().quit();
                        resultFuture.set(null);
                    }
                    break;
                }
                case 2: {
                    // Sent only by shutdownNow: quits the looper and completes resultFuture at
                    // once.
                    handler.getLooper().quit();
                    resultFuture.set(null);
                    break;
                }
            }
            return true;
        }

        @Override
        public boolean isShutdown() {
            return shutdownRequested;
        }

        @Override
        public boolean isTerminated() {
            // True once one of the termination paths in handleMessage has set resultFuture.
            return resultFuture.isDone();
        }

        @Override
        public void shutdown() {
            // Only sets the flag: queued messages still run, and termination happens in
            // handleMessage.
            shutdownRequested = true;
        }

        @Override
        public List<Runnable> shutdownNow() {
            shutdownRequested = true;
            // Snapshots the tasks not yet run before clearing the map, so their queued messages
            // find no entry.
            List<Runnable> notExecutedTasks = Collections.unmodifiableList(new ArrayList<Runnable>(pendingTasks.values()));
            pendingTasks.clear();
            // Interrupts the looper's thread, then queues what = 2 to quit the looper and complete
            // resultFuture.
            handler.getLooper().getThread().interrupt();
            handler.sendEmptyMessage(2);
            return notExecutedTasks;
        }
    }
}
