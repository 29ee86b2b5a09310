/*
 * Writes an ANR JSON report to a file in the ANR directory, then passes the report to b.a and
 * deletes the file only if that call reports success, so a report that fails to send stays on
 * disk. sInst can hold one shared instance.
 */
package anr.upload;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.tea.crash.upload.b;

import vendor.crash.anr.core.NpthConfig;

import org.json.JSONObject;

import support.storage.files.AnrFiles;

public class AnrUploader {

    @SuppressLint("StaticFieldLeak")
    public volatile static AnrUploader sInst = null;
    public volatile Context mAppContext;

    public AnrUploader(@NonNull Context context) {
        mAppContext = context;
    }

    public void uploadAnr(JSONObject jsonObject) {
        // Null or empty reports return at once, so no file is created for them.
        if (jsonObject == null || jsonObject.length() <= 0) {
            return;
        }
        // Initialization, the file write and the send all run inside a catch-all, so any failure
        // is swallowed and the method just returns.
        try {
            // 确保初始化
            NpthConfig.initializer.init();
            String url = NpthConfig.settings.url;
            String file = AnrFiles.createAnrFile(AnrFiles.getAnrDir(mAppContext), String.format("anr_%s.npth", String.valueOf(System.nanoTime())), url, jsonObject, true); // 写入磁盘

            // Added before toString() below, so the sent body carries the upload_scene key.
            jsonObject.put("upload_scene", "direct");

            // 直接上传
            if (b.a(url, jsonObject.toString(), true).isSuccess()) {
                AnrFiles.deleteFile(file); // 上传成功就删除原文件
            }
        } catch (Throwable e) {
        }
    }

}
