package ad.install.task;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import java.util.HashMap;

/**
 * 下载任务
 */
public final class DownloadTask implements Runnable {
    public Activity activity;
    public String fileName;
    public String tag;
    public String from;
    public String packageName;
    public String url;

    public DownloadManager downloadManager;
    public long downloadId;

    public DownloadTask(Activity activity, String url,
                        String fileName, DownloadManager downloadManager, String tag, String from
            , String packageName) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        this.downloadManager = downloadManager;
        this.tag = tag;
        this.from = from;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        if ("".equals(url) || url == null) {
            return;
        }

        try {
            //检查手机是否禁用下载服务
            int dwsEnableSetting = activity.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");

            if (dwsEnableSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || dwsEnableSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || dwsEnableSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:com.android.providers.downloads"));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    activity.startActivity(intent);
                }
            } else {
                try {
                    Uri parse = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(parse);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName + ".apk");
                    request.setTitle(fileName);
                    request.setDescription("正在下载...");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setVisibleInDownloadsUi(false);
                    request.setMimeType("application/vnd.android.package-archive");

                    downloadId = downloadManager.enqueue(request);
                    //缓存downloadId 相关信息
                    AdManager.getInstance(activity).idToPackage.put(downloadId, tag);
                    AdManager.getInstance(activity).pendingNames.put(downloadId, fileName + ".apk");

                    // 将packageName,from 添加到map
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("packageName", packageName);
                    extras.put("from", from);
                    AdManager.getInstance(activity).extrasById.put(downloadId, extras);


                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
