package net.youmi.android.libs.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** YouMi util lib: runs a command and returns what it printed, or null when it cannot run. */
public final class ProcessUtil {
    public static String execute(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            IoUtil.close(in);
            process.waitFor();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
