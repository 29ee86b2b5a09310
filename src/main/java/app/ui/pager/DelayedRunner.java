package app.ui.pager;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 *
 * 延时任务调度器
 *
 */
public class DelayedRunner {

    /**
     * Helper class for sentinel doubly-linked list
     */
    public static class TaskNode {

        @NonNull
        public final Runnable task;

        @NonNull
        public final CancelableTask handle;

        // 使用前后节点形成双向链表，便于强制移除
        // Use before and after the node to form a two-way linked list, easy to enforce the removal
        @Nullable
        public TaskNode next;
        @Nullable
        public TaskNode prev;

        @NonNull
        public Lock lock;

        /**
         * While listed, the node holds the task strongly. The handle holds only weak references,
         * so a posted handle alone keeps neither alive.
         */
        public TaskNode(@NonNull Lock lock, @NonNull Runnable task) {
            this.task = task;
            this.lock = lock;
            // 将Task转换为可取消的任务，使用弱引用便于垃圾回收
            // The Task is converted to a cancelable task, using weak references for garbage collection
            handle = new CancelableTask(new WeakReference<>(task), new WeakReference<>(this));
        }

        // 从Task链中移除当前节点
        // Remove the current node from the Task chain
        public CancelableTask detach() {
            // Calling this twice is harmless: after the first call prev and next are null, so the
            // second call unlinks nothing.
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return handle;
        }
    }

    /**
     * Runnable posted to the handler: detaches its node from the list, then runs the task.
     */
    public static class CancelableTask implements Runnable {
        // 使用弱引用便于垃圾回收
        // Use weak reference for easy garbage collection
        public final WeakReference<Runnable> runnableRef;
        public final WeakReference<TaskNode> nodeRef;

        public CancelableTask(WeakReference<Runnable> runnable, WeakReference<TaskNode> node) {
            runnableRef = runnable;
            nodeRef = node;
        }

        @Override
        public void run() {
            // 从运行队列中移除Task节点，执行Task任务
            // Remove the Task node from the running queue and execute the Task task
            Runnable runnable = runnableRef.get();
            TaskNode taskNode = nodeRef.get();
            // The node is unlinked before the task runs, so removeCallbacks called from inside the
            // task no longer finds it.
            if (taskNode != null) {
                // If node is in list, remove it
                taskNode.detach();
            }

            if (runnable != null) {
                runnable.run();
            }
        }
    }

    // 使用弱引用便于垃圾回收
    // Use weak reference for easy garbage collection
    public static class CallbackHandler extends Handler {

        public final WeakReference<Callback> callbackRef = null;

        @Override
        public void handleMessage(@NonNull Message message) {
            if (null == callbackRef) {
                return;
            }
            Callback callback = callbackRef.get();
            if (null == callback) {
                return;
            }
            callback.handleMessage(message);
        }
    }

    @VisibleForTesting
    public final TaskNode sentinel;
    public final CallbackHandler handler;
    /**
     * The sentinel and every node share this one lock. It must be reentrant, because
     * removeCallbacks holds it while detach locks it again.
     */
    public Lock lock = new ReentrantLock();

    public DelayedRunner() {
        // 使用哨兵节点来维护双向链表
        // Use a sentinel node to maintain the doubly-linked list
        sentinel = new TaskNode(lock, null);
        // Handler() binds to the Looper of the constructing thread. The runner must therefore be
        // created on a thread with a Looper, and tasks run on that thread.
        handler = new CallbackHandler();
    }

    // 转换任务成为节点
    // Conversion task into node
    public final CancelableTask wrapTask(@NonNull Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        final TaskNode newNode = new TaskNode(lock, runnable);
        // 任务添加至链表
        // Add tasks to the chain table
        sentinel.lock.lock();
        try {
            // New nodes go right after the sentinel, so the list runs newest first.
            if (null != sentinel.next) {
                sentinel.next.prev = newNode;
            }
            newNode.next = sentinel.next;
            sentinel.next = newNode;
            newNode.prev = sentinel;
        } finally {
            sentinel.lock.unlock();
        }
        return newNode.handle;
    }

    /**
     * Causes the Runnable r to be added to the message queue, to be run after the specified amount
     * of time elapses. The runnable will be run on the thread to which this handler is attached.
     *
     * @param runnable The Runnable that will be executed.
     * @param delayMillis The delay (in milliseconds) until the Runnable will be executed.
     * @return 如果可以添加返回true，否则返回false。
     *         true if the Runnable was successfully placed in to the message queue. Returns false on
     *         failure, usually because the looper processing the message queue is exiting.
     *         Note that a result of true does not mean the Runnable will be processed --- if the
     *         looper is quit before the delivery time of the message occurs then the message will
     *         be dropped.
     */
    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        // The node stays in the list until its task runs or is removed.
        return handler.postDelayed(wrapTask(runnable), delayMillis);
    }

    /**
     * Removes the first pending post of the given runnable from the message queue.
     */
    public final void removeCallbacks(Runnable runnable) {
        CancelableTask removed = null;
        sentinel.lock.lock();
        try {
            // Matching is by identity and stops at the first hit from the head, which is the
            // newest posting of that runnable; older postings stay queued. Because the scan starts
            // past the sentinel, a null runnable matches nothing.
            for (TaskNode x = sentinel.next; x != null; x = x.next) {
                Runnable oldRunnable = x.task;
                if (oldRunnable == runnable) {
                    removed = x.detach();
                    break;
                }
            }
        } finally {
            sentinel.lock.unlock();
        }
        // The handle is what was posted, so it, not the original runnable, is what the Handler
        // must drop.
        if (null != removed) {
            handler.removeCallbacks(removed);
        }
    }

}
