/*
 * Hosts an H5 game-task page in a WebView and downloads the APKs that the page asks for. onCreate
 * builds the page address from the "url" extra or from signed query parameters. It also registers
 * PackageChangeReceiver for install and remove broadcasts. startDownload reads the task from a
 * request Uri's query. It then shows an uninstall prompt, opens the installed app, hands the link
 * to the system, or starts a FileDownloader. The downloader's callbacks (updateProgress,
 * installApk, showDownloadFailed) drive the bottom progress bar. The receiver's events feed
 * AdTracker reports and set installedPackage, which startDownload checks before prompting.
 */
package com.drabevia.sdk.mdsdk;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.drabevia.sdk.mdsdk.market.MdTitleBar;

import ad.install.task.AdManager;
import ad.install.task.BackClickListener;
import ad.install.task.CplWebViewClient;
import ad.install.task.FileChooserClient;
import ad.install.task.UninstallCallback;
import ui.dialog.CommonDialog;
import ad.tracking.AdTracker;
import app.ui.task.ActivityChecks;
import app.ui.task.DeviceUtils;
import lib.adsdk.core.task.util.FileDownloader;
import unnamed.CommonUtils;
import app.util.AppUtils;

import java.io.File;

/**
 * 游戏任务页面
 * <p>
 * 在onResume时通过webview载入url“javascript:tellWebRefresh()”通知页面刷新。
 */
public class CplWebViewActivity extends FragmentActivity implements View.OnClickListener, FileDownloader.DownloadListener {
    public MdTitleBar titleBar;
    public WebView webView;
    public ProgressBar progressBar;
    public TextView progressText;
    /**
     * Pending H5 file-chooser callbacks in single-Uri and array form; onActivityResult answers
     * whichever is set and nulls it, so each request is answered once.
     */
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbacks;
    public RelativeLayout bottomLayout;
    /**
     * Tracks whether the current download should be running; the progress-text click flips it.
     */
    public boolean downloading;
    /**
     * Set to "1" when the request query says the old version must be removed before installing.
     */
    public String isUninstall = "0";
    public PackageChangeReceiver packageReceiver;
    /**
     * Last package seen installed (target only) or removed (any) by PackageChangeReceiver;
     * startDownload skips the uninstall prompt when it equals the task package.
     */
    public String installedPackage;
    /**
     * Default dialog text, overwritten by every startDownload from the "uninstallMsg" query
     * parameter.
     */
    public String uninstallMsg = "因游戏方要求，需卸载旧版重新安装";
    public String downloadPath;
    public FileDownloader downloader;
    /**
     * Kept so onRequestPermissionsResult can rerun startDownload once storage permission is
     * granted.
     */
    public Uri pendingUri;
    public String adId = "";
    /**
     * Passed unchanged into every reportAd call.
     */
    public String fromSource = "";
    /**
     * Target package of the current task; progress callbacks and install broadcasts are matched
     * against it.
     */
    public String packageName;
    /**
     * Preferences file "download_file", read as a per-URL int count in startDownload.
     */
    public SharedPreferences downloadPrefs;
    public CommonDialog uninstallDialog;
    public AdTracker adTracker;
    public Context appContext;


    /**
     * 更新进度条
     */
    @Override
    public void updateProgress(int progress, String packageName) {
        // Callbacks for other packages are ignored; a progress of 42 shows as "当前进度 ：42 %".
        if (this.packageName.equals(packageName)){
            progressText.setText("当前进度 ："+progress+" %");
            progressBar.setProgress(progress);
        }
    }

    /**
     * 安装包
     */
    @Override
    public void installApk(String downloadPath) {
        // 启动APK安装
        ActivityChecks.installApp(appContext,downloadPath);
        // Hides the download bar once installation has been handed off.
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 下载失败
     */
    @Override
    public void showDownloadFailed() {
        Toast.makeText(CplWebViewActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        if (resultCode == RESULT_OK) {
            // Only request code 36865 is handled when the result is OK; other codes leave pending
            // callbacks untouched.
            switch (requestCode) {
                // 处理相册选择结果：写入图库后回传给H5页面
                case 36865:
                    // Copies the picked image into the media store by resolving its path and
                    // decoding a sampled bitmap, then passes the new content Uri; any exception
                    // falls back to the raw picked Uri, or to null without data.
                    try {
                        String path = AppUtils.getPathFromUri(this, data.getData());
                        Bitmap bitmap = AppUtils.decodeSampledBitmap(path);
                        String imgUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                        uri = Uri.parse(imgUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (data == null || resultCode != RESULT_OK) {
                            uri = null;
                        } else {
                            uri = data.getData();
                        }
                    }
                    // WebView expects every file-chooser request to receive a value (null when
                    // nothing was chosen), otherwise the page cannot open another chooser.
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(uri);
                        filePathCallback = null;
                    }
                    if (filePathCallbacks != null) {
                        filePathCallbacks.onReceiveValue(new Uri[]{uri});
                        filePathCallbacks = null;
                    }
                    break;
            }

        } else if (resultCode == RESULT_CANCELED) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and hides the download bar; the activity closes
        // only when there is no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            bottomLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The progress text doubles as a pause/resume button, labelled with the next action;
        // pausing sets state "3" only when the downloader has threads, while resuming calls
        // start() again.
        if (id == R.id.tv_progress) {
            if (downloading) {
                // 暂停下载
                if (downloader != null && downloader.threads != null) {
                    downloader.state = "3";
                }
                progressText.setText("下载");
            } else {
                progressText.setText("暂停");
                if (downloader != null) {
                    downloader.start();
                }
            }
            // Flips even when no downloader exists, so the label and flag stay paired.
            downloading = !downloading;
        } else {
            // Any other clicked view behaves like back.
            onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdtec_ll_cpl);
        titleBar = findViewById(R.id.titlebar);
        String title = getIntent().getStringExtra("TITLE");
        if (TextUtils.isEmpty(title)){
            title = "游戏任务";
        }
        titleBar.setTitleText(title);
        // 标题栏颜色
        titleBar.setTitleBackgroundColor(getIntent().getIntExtra("COLOR", Color.parseColor("#E43C3D")));
        titleBar.setTitlebarBack(new BackClickListener(this));
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressbar);
        progressText = findViewById(R.id.tv_progress);
        bottomLayout = findViewById(R.id.rl_bottom);
        progressText.setOnClickListener(this);

        // 注册系统广播接收器：监听应用安装/卸载事件；安装后删除下载文件并上报
        packageReceiver = new PackageChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        // The "package" data scheme is required because package broadcasts carry package: URIs;
        // without it the filter matches nothing. The receiver is unregistered in onDestroy.
        registerReceiver(packageReceiver, intentFilter);

        // 设置WebChromeClient：处理H5页面的文件选择
        WebChromeClient webChromeClient = new FileChooserClient(this);
        webView.setWebChromeClient(webChromeClient);

        appContext = this.getApplicationContext();
        // 初始化广告上报工具与下载记录
        adTracker = new AdTracker(this);
        downloadPrefs = appContext.getSharedPreferences("download_file", Context.MODE_PRIVATE);
        // The static set of active URLs is emptied on each creation, so URLs left from an earlier
        // instance no longer block a new download in startDownload.
        if (FileDownloader.activeUrls != null) {
            FileDownloader.activeUrls.clear();
        }

        // WebView配置：启用JS、宽屏适配、文件访问、缩放与缓存策略
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        // No caching, so each load fetches the task page fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CplWebViewClient webViewClient = new CplWebViewClient(this);
        webView.setWebViewClient(webViewClient);

        // 构建CPL首页地址：从Intent取url，为空时拼接参数（cid/cuid/unixt/keycode等）
        String url;
        Intent intent = getIntent();
        Bundle extras;
        // A non-empty "url" extra wins; otherwise the address is built from stored app_id, user_id
        // and app_key.
        if (intent != null && (extras = intent.getExtras()) != null) {
            url = extras.getString("url");
        } else {
            url = "";
        }
        if (TextUtils.isEmpty(url)) {
            String appId = AdManager.getInstance(adTracker.activity).getPref("app_id");
            String userId = AdManager.getInstance(adTracker.activity).getPref("user_id");
            String appKey = AdManager.getInstance(adTracker.activity).getPref("app_key");
            StringBuilder builder = new StringBuilder();
            builder.append("t=2&cid=").append(appId).append("&cuid=").append(userId).append("&unixt=");
            builder.append(System.currentTimeMillis());
            // keycode为前面参数串拼接app_key后的MD5
            String keycode = CommonUtils.md5String(builder.toString() + appKey);
            builder.append("&keycode=");
            builder.append(keycode);
            builder.append("&versionCode=");
            builder.append("1.3.8.0");
            builder.append("&deviceid=");
            builder.append(DeviceUtils.getDeviceId(adTracker.activity));
            builder.append("&osversion=");
            builder.append(Build.VERSION.RELEASE);
            builder.append("&phonemodel=");
            // Spaces are removed from the model, e.g. "Pixel 7" becomes "Pixel7".
            builder.append(Build.MODEL.replaceAll(" ", ""));
            url = "http://cplh5.adsdk.example/?" + builder.toString();
        }
        webView.loadUrl(url);

        // Default uninstall dialog with the default message; startDownload rebuilds it when the
        // query carries its own message.
        uninstallDialog = new CommonDialog(CplWebViewActivity.this, null, uninstallMsg, new UninstallCallback(this));
        uninstallDialog.setDownloadText("卸载");
        uninstallDialog.setCancelText("取消");
    }

    public final void startDownload(Uri uri) {
        pendingUri = uri;
        // Without the storage permission the Uri is saved and a request with code 1 is made; this
        // call returns, and only a grant reruns it.
        int res = ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (res != PackageManager.PERMISSION_GRANTED) {
            // 动态申请存储权限，APK下载需要写入外部存储
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        String link = adTracker.getQueryParam(uri,"appUrl");
        uninstallMsg = adTracker.getQueryParam(uri,"uninstallMsg");
        packageName = adTracker.getQueryParam(uri,"packageName");
        isUninstall = adTracker.getQueryParam(uri,"isuninstall");
        adId = adTracker.getQueryParam(uri,"mAdid");
        // The prompt needs all four: isuninstall "1", a non-empty package, a package other than
        // installedPackage, and the package being installed now.
        if ("1".equals(isUninstall) && !TextUtils.isEmpty(packageName) && !packageName.equals(installedPackage)) {
            // 要求卸载旧版：若检测到已安装旧版，弹窗提示用户卸载
            if (ActivityChecks.isInstalled(appContext,packageName)) {
                if (!TextUtils.isEmpty(uninstallMsg)) {
                    uninstallDialog = new CommonDialog(CplWebViewActivity.this, null, uninstallMsg, new UninstallCallback(this));
                    uninstallDialog.setDownloadText("卸载");
                    uninstallDialog.setCancelText("取消");
                }
                uninstallDialog.show();
                // 上报：卸载弹窗
                adTracker.reportAd("removeClick",packageName,adId,fromSource);
                return;
            }
        }
        // An installed target is opened instead of downloaded, and nothing is fetched.
        if (ActivityChecks.isInstalled(appContext,packageName)) {
            // 已安装目标应用：直接拉起并上报cplopen行为
            ActivityChecks.openApp(appContext, packageName);
            adTracker.reportAd("cplopen",packageName,adId,fromSource);
            return;
        }

        // The folder path ends with a separator so the file name can be appended directly.
        downloadPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator + "external_files" + File.separator;
        // 创建下载目录
        File mFolderFile = new File(downloadPath);
        if (!mFolderFile.exists()) {
            mFolderFile.mkdirs();
        }
        // downloadtype "1" bypasses FileDownloader and the progress bar; when no activity handles
        // the link, the exception is swallowed and nothing happens.
        if ("1".equals(adTracker.getQueryParam(uri,"downloadtype"))) {
            // downloadtype=1：交给系统打开下载链接
            try {
                Intent actionIntent = new Intent();
                actionIntent.setAction(Intent.ACTION_VIEW);
                actionIntent.setData(Uri.parse(link));
                startActivity(actionIntent);
            } catch (ActivityNotFoundException e) {
            }
            return;
        }


        if (!TextUtils.isEmpty(link)) {
            // Names longer than 16 characters keep their last 15, e.g. "game_release_v2_final.apk"
            // (25) becomes "se_v2_final.apk"; ".apk" is added when the link does not end with it.
            String[] pkgNames = link.split("\\/");
            String downName = pkgNames[pkgNames.length - 1];
            if (!TextUtils.isEmpty(downName) && downName.length() > 16) {
                downName = downName.substring(downName.length() - 15, downName.length());
            }
            downloadPath += downName;
            if (!link.endsWith(".apk")) {
                downloadPath += ".apk";
            }
        }


        // The bar is shown and "cpldown" reported even when the URL is already downloading.
        bottomLayout.setVisibility(View.VISIBLE);
        adTracker.reportAd("cpldown",packageName,adId,fromSource);
        Context apk = appContext;
        // 链接未在下载中时开始下载；记录次数少于10时先删除已有文件
        String downUrl = link;
        // A URL already in activeUrls gets no new downloader, and the existing one keeps running.
        if (!FileDownloader.activeUrls.contains(downUrl)) {
            int count = downloadPrefs.getInt(downUrl, 0);
            // Below 10 recorded attempts, an old file at the target path is deleted so the
            // download starts from empty; at 10 or more it is kept.
            if (count < 10) {
                File file = new File(downloadPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            downloader = new FileDownloader(apk, downUrl, downloadPath, packageName);
            // The listener is set before start() so the first progress callback reaches this
            // activity.
            downloader.downloadListener = this;
            downloader.start();
            downloading = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(packageReceiver);
        // When threads exist, the code sets state "3", calls start() once more because of that
        // state, and then clears running on each non-null thread cast to
        // FileDownloader.DownloadThread.
        if (downloader != null) {
            if (downloader.threads != null) {
                downloader.state = "3";
            }
            FileDownloader current = downloader;
            if (current.threads != null) {
                if (current.state.equals("3")) {
                    current.start();
                }
                // 停止所有下载线程
                Thread[] threads = current.threads;
                if (threads != null && threads.length > 0) {
                    for (Thread thread : threads) {
                        if (thread != null) {
                            ((FileDownloader.DownloadThread) thread).running = false;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // 存储权限已申请：在授权成功后继续执行待处理的下载链接
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload(pendingUri);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.loadUrl("javascript:tellWebRefresh()");
    }

    /**
     * An inner class, so it reads and writes this activity's fields while registered between
     * onCreate and onDestroy.
     */
    public class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getDataString();
            String action = intent.getAction();
            if (packageName != null && packageName.length() > 0 && packageName.contains("package:")) {
                packageName = packageName.replace("package:", "");
            }
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // An install counts only for the current task's package: it reports monitor type 1,
            // records the package, and deletes the downloaded APK.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && packageName.equals(CplWebViewActivity.this.packageName)) {
                //安装监测上报
                adTracker.sendMonitor(adId, 1);
                installedPackage = packageName;
                if (downloadPath != null) {
                    File mFile = new File(downloadPath);
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                adTracker.sendMonitor(adId, 2);
                installedPackage = packageName;
                adTracker.reportAd("removeOk",CplWebViewActivity.this.packageName,adId,fromSource);
            }
        }
    }

}
