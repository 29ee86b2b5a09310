package net.youmi.android.libs.utils.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.youmi.android.libs.utils.IoUtil;

/**
 * Extracts a zip file into a folder (YouMi util lib). Entries that would land outside the folder
 * are skipped. The listener, if any, hears the start, the percentage after each entry, an error,
 * and the count of entries written; the zip is deleted afterwards when asked.
 */
public class UnZip implements Runnable {
    private final File zipFile;
    private final String targetPath;
    private final OnUnZipListener listener;
    private final boolean deleteOriginal;

    public UnZip(File zipFile, String targetPath) {
        this(zipFile, targetPath, null, false);
    }

    public UnZip(File zipFile, String targetPath, OnUnZipListener listener, boolean deleteOriginal) {
        this.zipFile = zipFile;
        this.targetPath = targetPath;
        this.listener = listener;
        this.deleteOriginal = deleteOriginal;
    }

    @Override
    public void run() {
        unZip();
    }

    public boolean unZip() {
        if (listener != null) listener.onUnZipStart();
        int written = 0;
        int total = 0;
        try (ZipFile zip = new ZipFile(zipFile)) {
            total = zip.size();
            File root = new File(targetPath).getCanonicalFile();
            int index = 0;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                index++;
                File out = new File(root, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    OutputStream os = new FileOutputStream(out);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) os.write(buffer, 0, n);
                    IoUtil.close(in, os);
                }
                written++;
                if (listener != null) listener.onUnZipProgressUpdate(index * 100 / Math.max(total, 1));
            }
        } catch (Exception ex) {
            if (listener != null) listener.onUnZipError();
            return false;
        }
        if (deleteOriginal) zipFile.delete();
        if (listener != null) listener.onUnZipFinish(written, total);
        return written == total;
    }
}
