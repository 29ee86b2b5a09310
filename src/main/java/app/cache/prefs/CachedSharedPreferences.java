/*
 * Keeps one in-memory map per preference name, stored on disk as a Java-serialized HashMap, and
 * holds the instances in a size-bounded LRU cache keyed by name. Each instance reads its file when
 * created, under a companion .lock file, and answers the typed getters from the map. Edits go into
 * the map at once. apply and commit only raise a pending flag and hand a WriteTask to the shared
 * executor, which copies the map and serializes it. A FileObserver reloads the map when another
 * writer closes the file, and empties it when the file is deleted.
 */
package app.cache.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.FileObserver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import app.filelock.FileLocks;
import app.filelock.FileLocks.LockedFile;
import app.task.core.TaskExecutor;
import app.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CachedSharedPreferences implements CachedPreferences {
    /**
     * Holds one instance per name. A miss creates and loads one, and entries are evicted once
     * their summed sizes pass maxSize.
     */
    private static final InstanceCache instanceCache = new InstanceCache();
    private static class InstanceCache extends LruCache<String, CachedSharedPreferences> {
        /**
         * The budget is in kilobytes: a sixteenth of the heap limit, so a 256 MB heap gives
         * 268435456 / 1024 / 16 = 16384.
         */
        private static final int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 16);

        public InstanceCache() {
            super(maxSize);
        }

        @NonNull
        @Override
        protected CachedSharedPreferences create(@NonNull String key) {
            return new CachedSharedPreferences(key);
        }

        @Override
        protected void entryRemoved(boolean isEvicted, @NonNull String key, @NonNull CachedSharedPreferences oldValue, @Nullable CachedSharedPreferences newValue) {
        }

        /**
         * An entry weighs its data file's length in whole kilobytes, read when the entry is added.
         * A 10240-byte file counts 10; a file under 1 KB, or no file, counts 0.
         */
        @Override
        protected int sizeOf(@NonNull String key, @NonNull CachedSharedPreferences value) {
            int size = 0;
            if (value != null) {
                File spFile = new File(FileLocks.getSpFilePath(appContext, value.name));
                if (spFile.exists()) size = (int) (spFile.length() / 1024);
            }
            return size;
        }
    }

    private static final ExecutorService executor = TaskExecutor.executor;

    /**
     * Set by init and used to build every file path, so init has to run before the first
     * getInstance.
     */
    private static Context appContext = null;

    public final String name;
    private Map<String, Object> data;
    /**
     * Raised by apply or commit, and lowered once a WriteTask has copied the map.
     */
    private final AtomicBoolean pendingWrite = new AtomicBoolean(false);
    /**
     * True while a WriteTask is copying and writing the file. It makes scheduleCommit queue
     * nothing and makes the observer skip reloads.
     */
    private final AtomicBoolean writing = new AtomicBoolean(false);
    public final EditorImpl editor = new EditorImpl();

    /**
     * Edits take the shared read side, so many can run together on the concurrent map. The copy in
     * WriteTask and the swap in load take the exclusive side, so they see no edit half done.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final FileChangeObserver observer;

    private CachedSharedPreferences(String name) {
        this.name = name;
        data = new ConcurrentHashMap<>();
        load();

        // Watches the data file itself. WriteTask stops this observer around its own writes.
        observer = new FileChangeObserver(FileLocks.getSpFilePath(appContext, name));
        observer.startWatching();
    }

    private void load() {
        String dataFile = FileLocks.getSpFilePath(appContext, name);
        // load and WriteTask both take this lock file, so reads and writes made through it do not
        // overlap.
        String lockFile = FileLocks.getSpFilePath(appContext, name + ".lock");

        File parentFile = new File(dataFile).getParentFile();
        // Creates the directory so that a first write can open the file.
        if (!parentFile.exists()) parentFile.mkdirs();

        LockedFile lock = null;
        Object loadData = null;
        if (StringUtils.isFileExists(dataFile)) {
            FileInputStream fis = null;
            ObjectInputStream input = null;

            try {
                // Only a lock that was actually acquired gets released
                LockedFile fileLock = new LockedFile(lockFile);
                fileLock.acquire();
                lock = fileLock;

                fis = new FileInputStream(dataFile);
                input = new ObjectInputStream(new BufferedInputStream(fis));
                // The file holds one object, the HashMap that WriteTask serializes.
                loadData = input.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                // An unreadable file leaves the map as it was (the finally block still closes and
                // releases), so a failed read does not drop every value.
                return;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch( IOException ex ) {
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch( IOException ez ) {
                    }
                }
                if (lock != null) lock.release();
            }
        }
        // The map is replaced only after the file lock is released; a missing file leaves it empty.
        // The swap holds the instance's monitor and the exclusive lock, so getters and edits see
        // the old map or the new one, never one half-refilled.
        synchronized (this) {
            this.lock.writeLock().lock();
            data.clear();
            if (loadData != null) data.putAll((Map<? extends String, ?>) loadData);
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Every getter holds the instance monitor, and load's swap also takes it. The default is
     * returned only when the key is absent.
     */
    public synchronized Serializable getSerializable(String key, @Nullable Serializable defValue) {
        ensureLoaded();
        return data.containsKey(key) ? (Serializable) data.get(key) : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        ensureLoaded();
        return data == null ? defValue : data.containsKey(key) ? (long) data.get(key) : defValue;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        ensureLoaded();
        // Casting an Object to int unboxes an Integer only. A value stored by putLong makes this
        // throw ClassCastException instead of returning defValue.
        return data.containsKey(key) ? (int) data.get(key) : defValue;
    }

    @Nullable
    @Override
    public synchronized Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        ensureLoaded();
        return data.containsKey(key) ? (Set<String>) data.get(key) : defValues;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        ensureLoaded();
        return data.containsKey(key) ? (float) data.get(key) : defValue;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        ensureLoaded();
        return data.containsKey(key) ? (boolean) data.get(key) : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        ensureLoaded();
        return data.containsKey(key);
    }

    /**
     * Every call returns the same editor. Edits from separate callers go into one shared map;
     * there is no per-editor batch.
     */
    @Override
    public Editor edit() {
        return editor;
    }

    /**
     * Returns the live map, not a copy, so later edits and reloads show through it.
     */
    @Override
    public Map<String, ?> getAll() {
        return data;
    }

    @Nullable
    @Override
    public synchronized String getString(String key, @Nullable String defValue) {
        ensureLoaded();
        return data.containsKey(key) ? (String) data.get(key) : defValue;
    }

    public static void init(Context context) {
        if (context == null) return;
        appContext = context.getApplicationContext();
    }

    /**
     * A null or empty name gives null. Otherwise the cache's create() builds and loads the
     * instance on a miss, and the class lock stops two threads from both creating one for the same
     * name.
     */
    public static CachedSharedPreferences getInstance(String name) {
        if (name != null && name.length() != 0) {
            synchronized (CachedSharedPreferences.class) {
                return instanceCache.get(name);
            }
        }
        return null;
    }

    /**
     * Builds a fresh map and reads the file only when data is null.
     */
    private synchronized void ensureLoaded() {
        if (data == null) {
            data = new ConcurrentHashMap<>();
            load();
        }
    }

    /**
     * Wraps load for the executor, so the observer's callback returns without reading the file.
     */
    private class ReloadTask implements Runnable {

        @Override
        public void run() {
            load();
        }
    }

    class FileChangeObserver extends FileObserver {

        public FileChangeObserver(String path) {
            super(path, FileObserver.MODIFY | FileObserver.CLOSE_WRITE | FileObserver.DELETE);
        }

        /**
         * Only DELETE and CLOSE_WRITE are handled; MODIFY and any other event fall through the
         * switch. A delete empties the map at once. A completed write reloads the map in the
         * background unless this instance is writing.
         */
        @Override
        public void onEvent(int event, @Nullable String path) {
            switch (event) {
                case FileObserver.DELETE:
                    data.clear();
                    break;
                case FileObserver.CLOSE_WRITE:
                    if (!writing.get()) executor.execute(new ReloadTask());
                    break;
            }
        }
    }

    /** The editor the task steps use: it also stores any Serializable value. */
    public interface Editor extends PrefsEditor {
        void putValue(String key, Object value);
    }

    public class EditorImpl implements Editor {

        /**
         * Raises the flag and schedules a task; the file is written later on the executor.
         */
        @Override
        public void apply() {
            pendingWrite.compareAndSet(false, true);
            scheduleCommit();
        }

        /**
         * Empties the map at once. Like every edit, this is visible to getters before any apply.
         */
        @Override
        public Editor clear() {
            lock.readLock().lock();
            data.clear();
            lock.readLock().unlock();

            return this;
        }

        /**
         * Returns true before anything is written, and does not report a failed write.
         */
        @Override
        public boolean commit() {
            pendingWrite.compareAndSet(false, true);
            scheduleCommit();
            return true;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            putValue(key, value);
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            putValue(key, value);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            putValue(key, value);
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            putValue(key, value);
            return this;
        }

        @Override
        public Editor putString(String key, @Nullable String value) {
            putValue(key, value);
            return this;
        }

        @Override
        public Editor putStringSet(String key, @Nullable Set values) {
            putValue(key, values);
            return this;
        }

        @Override
        public Editor remove(String key) {
            lock.readLock().lock();
            data.remove(key);
            lock.readLock().unlock();

            return this;
        }

        /**
         * An empty key or a null value is ignored, so putString(key, null) keeps the old value
         * instead of removing it.
         */
        public void putValue(String key, Object value) {
            lock.readLock().lock();
            if (!TextUtils.isEmpty(key) && value != null) data.put(key, value);
            lock.readLock().unlock();
        }

        /**
         * While a write runs nothing new is queued. The running task checks pendingWrite at its
         * end and schedules the next write itself.
         */
        private synchronized void scheduleCommit() {
            if (writing.get()) return;

            executor.execute(new WriteTask());
        }

        /**
         * Copies the map, lowers the flag and writes the copy under the lock file. It then queues
         * the next write if one was requested meanwhile.
         */
        private class WriteTask implements Runnable {

            @Override
            public void run() {
                // A task queued after the flag was already used up finds nothing to do. For
                // example, two quick applies queue two tasks and the second returns here.
                if (!pendingWrite.get()) return;

                // Raised before the copy, so edits made from here on set pendingWrite without
                // queueing a rival task.
                writing.compareAndSet(false, true);

                lock.writeLock().lock();
                // The copy is taken under the exclusive lock so no put or remove runs part way
                // through it. The file is then written from the copy without holding the lock.
                HashMap<String, Object> dataClone = new HashMap<>(data);
                lock.writeLock().unlock();

                // Lowered after the copy, so an apply that arrives during the file write raises it
                // again and is caught at the end.
                pendingWrite.compareAndSet(true, false);

                // Stops watching so this instance's own CLOSE_WRITE does not reload the data it
                // just wrote.
                observer.stopWatching();

                String dataFile = FileLocks.getSpFilePath(appContext, name);
                String lockFile = FileLocks.getSpFilePath(appContext, name + ".lock");
                File parentFile = new File(dataFile).getParentFile();
                if (!parentFile.exists()) parentFile.mkdirs();

                LockedFile lock = null;
                FileOutputStream fos = null;
                ObjectOutputStream output = null;

                try {
                    File firstTempFile = new File(dataFile).getParentFile();
                    if (!firstTempFile.exists()) {
                        firstTempFile.mkdirs();
                    }
                    // Only a lock that was actually acquired gets released
                    LockedFile fileLock = new LockedFile(lockFile);
                    fileLock.acquire();
                    lock = fileLock;
                    // Truncates and rewrites the data file in place while the lock file is held.
                    fos = new FileOutputStream(dataFile);
                    output = new ObjectOutputStream(new BufferedOutputStream(fos));
                    output.writeObject(dataClone);
                    output.flush();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (lock != null) lock.release();
                }

                // Lowered before the check below, so a scheduleCommit from here on can queue a
                // task again.
                writing.compareAndSet(true, false);

                // Avoid missing the next write request
                if (pendingWrite.get()) {
                    // Example: apply(A) starts a task. apply(B) during that write finds writing
                    // set and returns, but the flag stays raised, so this call queues the task
                    // that writes B. Watching stays off until a task ends with no write pending.
                    scheduleCommit();
                } else {
                    observer.startWatching();
                }
            }
        }
    }
}
