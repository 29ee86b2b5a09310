/*
 * Serializes access to one file across threads and processes. A LockedFile combines a
 * ReentrantLock, shared by all instances with the same path string, with an exclusive FileChannel
 * lock on the file. The caller constructs it, calls acquire, does its work, then calls release on
 * the same thread; release closes what acquire opened and finally drops the thread lock.
 * getSpFilePath builds file paths under a fast_sp folder inside the app's files directory.
 */
package app.filelock;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class FileLocks {

    public static class LockedFile {

        /**
         * Guarded by its own monitor in lockFor. The keys are exact path strings, so two different
         * spellings of the same file get separate locks.
         */
        public static final Map<String, ReentrantLock> threadLocks = new HashMap<>();

        public ReentrantLock threadLock;
        public FileOutputStream outputStream;
        public FileChannel fileChannel;
        public FileLock fileLock;
        public final String filePath;

        public LockedFile(String filePath) {
            this.filePath = filePath;
            // Instances with equal filePath strings share one ReentrantLock, so their acquire
            // calls exclude each other inside this process.
            this.threadLock = lockFor(filePath);

            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    // If the parent folder is missing, the IOException is only printed, and
                    // opening the stream in acquire fails later.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public static ReentrantLock lockFor(String fp) {
            // The check and the insert happen under one monitor, so two threads asking for a new
            // path at the same time get the same lock.
            synchronized (FileLocks.LockedFile.threadLocks) {
                if (!FileLocks.LockedFile.threadLocks.containsKey(fp)) {
                    FileLocks.LockedFile.threadLocks.put(fp, new ReentrantLock());
                }
                return FileLocks.LockedFile.threadLocks.get(fp);
            }
        }

        public void release() {
            FileLock fileLock = this.fileLock;
            if (null != fileLock) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Closeable fileChannel = this.fileChannel;
            if (null != fileChannel) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    /* Ignore */
                }
            }
            Closeable outputStream = this.outputStream;
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    /* Ignore*/
                }
            }
            // Must run on the thread that called acquire; otherwise ReentrantLock.unlock throws
            // IllegalMonitorStateException.
            this.threadLock.unlock();
        }

        public FileLocks.LockedFile acquire() throws IOException {
            // The thread lock comes first because FileChannel.lock throws
            // OverlappingFileLockException when another thread in the same JVM already holds the
            // file lock; this makes such threads wait instead.
            threadLock.lock();
            try {
                // FileOutputStream opens the file for writing and truncates it, so each acquire
                // empties the file.
                outputStream = new FileOutputStream(filePath);
                fileChannel = outputStream.getChannel();
                // Blocks until no other process holds a lock on this file.
                this.fileLock = fileChannel.lock();
            } catch (IOException | RuntimeException e) {
                // On failure, release closes whatever was opened and drops the thread lock before
                // the exception is rethrown, so a failed acquire holds nothing.
                release();
                throw e;
            }
            return this;
        }
    }

    public static String getSpFilePath(Context context, String fileName) {
        // For example, with a files directory of /files and the file name a, this returns
        // /files/fast_sp/a; the fast_sp folder itself is not created here.
        String spRoot = context.getFilesDir().getAbsolutePath() + File.separator + "fast_sp";
        return spRoot + File.separator + fileName;
    }

}
