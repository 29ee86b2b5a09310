/*
 * Keeps one local screenshot path and one uploaded URL for each screenshot sample of a task, and
 * uploads the screenshots one after another. init must run first to size both lists, and
 * setScreenshotPath fills in the local paths. uploadScreenshot compresses the image at a position,
 * posts it as a multipart form and stores the returned URL. It then chains to the next position
 * and closes the dialog through the callback after the last one or a failure.
 */
package app.aso.task.dialog;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;

import app.overlay.http.HttpFactory;
import app.overlay.http.HttpCallback;
import app.overlay.http.HttpResponse;
import app.overlay.http.HttpRequest;
import app.overlay.module.apk.ApkUtils;
import app.task.core.AppConfig;
import app.util2.ToastHelper;
import app.overlay.http.DownloadFactory;

import java.io.File;
import java.util.ArrayList;

public class ScreenshotUploader {
    public ArrayList<String> screenshotPaths = new ArrayList<>();
    public ArrayList<String> uploadedUrls = new ArrayList<>();
    public AsoTaskInfo taskInfo;
    /**
     * While set, a response neither starts the next upload nor dismisses the dialog, but onError
     * still dismisses.
     */
    public boolean cancelled;

    public interface UploadCallback {
    }

    public void init(AsoTaskInfo taskInfo0) {
        taskInfo = taskInfo0;
        // Empty strings mark unfilled slots; a second init call appends another set instead of
        // resetting the lists.
        for (int i = 0; i < taskInfo.getScreenshotSimples().size(); i++) {
            screenshotPaths.add("");
            uploadedUrls.add("");
        }
    }

    /**
     * 设置截图路径
     *
     * @param position 序号
     * @param path     路径
     * @return true 操作成功
     */
    public boolean setScreenshotPath(int position, String path) {
        // The target slot itself is skipped, so setting the same path again at the same position
        // is allowed, but the same path in any other slot is refused. Example: with paths [a, b],
        // setting position 1 to a fails and setting position 0 to a succeeds. The path must be
        // non-null whenever another slot exists.
        for (int i = 0; i < screenshotPaths.size(); i++) {
            if (position == i) {
                continue;
            }
            String item = screenshotPaths.get(i);
            if (path.equals(item)) {
                ToastHelper.Holder.INSTANCE.show("不能重复添加同一个截图", 0);
                return false;
            }
        }
        screenshotPaths.set(position, path);
        return true;
    }

    public void uploadScreenshot(final int position, final UploadCallback callback) {
        // The compressed copy goes to a file named by app id, secret, task id and position in app
        // storage, so uploading the same position again overwrites its earlier copy.
        String path = ActivityTracker.application.getFilesDir().getPath()
                + "/" + AppConfig.Holder.instance.appId + "_" + AppConfig.Holder.instance.appSecret + "_" + taskInfo.getId() + "_screenshot" + position + ".jpg";
        boolean compress = ApkUtils.compressImage(screenshotPaths.get(position), 480, 800, 80, path);
        // If compression fails, the original picked file is uploaded as it is.
        if (!compress) {
            path = screenshotPaths.get(position);
            ToastHelper toastHelper = ToastHelper.Holder.INSTANCE;
        }
        HttpRequest request = DownloadFactory.create("http://file.server.example/api/Upload");
        HttpFactory.FormBuilder builder = HttpFactory.form();
        File file = new File(path);
        builder.params.put("file", file);
        builder.params.put("ProjectName", "MagicCubeSDK");
        builder.params.put("ModuleName", "ASO");
        request.body = builder.build();
        request.execute(new HttpCallback<String>() {
            @Override
            public void onResponse(HttpResponse response) {
                if (response.isSuccess() && response.data != null) {
                    String url = response.data.toString();
                    uploadedUrls.set(position, url);
                    // The next position starts only after this one has succeeded, so uploads are
                    // strictly sequential; the callback must be a DialogDismissAction or the casts
                    // below throw.
                    if (position + 1 < screenshotPaths.size() && !cancelled) {
                        uploadScreenshot(position + 1, callback);
                    } else {
                        if (!cancelled) {
                            ((DialogDismissAction) callback).dismissDialog();
                        }
                    }
                } else {
                    if (!cancelled) {
                        ((DialogDismissAction) callback).dismissDialog();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                ((DialogDismissAction) callback).dismissDialog();
            }
        });
    }
}
