/*
 * Shows one keyword-search task taken from the serialized AdData under the "data" intent extra,
 * and guides the user through applying for it, copying the keyword, searching in the market and
 * opening the app. onCreate binds the views and restores the remaining time from the last apply
 * time and the timeout. It then wires four click handlers that choose between install checks, the
 * market download dialog, the server apply call and a signed cancel request. One Handler drives a
 * one-second countdown held in countdownSeconds, and each successful apply resets it. Most steps
 * send a code through MonitorReporter on TaskRunner, and onDestroy clears the handler and the
 * floating window.
 */
package com.drabevia.sdk.mdsdk;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.market.MdTitleBar;
import com.drabevia.sdk.mdsdk.view.FloatView;

import ad.install.task.AdManager;
import ad.install.task.ApiCallback;
import ad.install.task.JsonResultCallback;
import ad.install.task.DownloadTask;
import ad.install.task.MonitorReporter;
import ad.install.task.TaskRunner;
import ad.install.task.TipDialog;
import ui.dialog.CommonDialog;
import ui.dialog.MarketClickListener;
import ui.dialog.MarketDialog;
import ui.dialog.TaskDialog;
import ad.market.MarketHelper;
import app.ui.task.ActivityChecks;
import app.ui.task.DeviceUtils;
import app.ui.task.SignUtils;
import app.util.AppUtils;

import java.net.URLEncoder;

public class MarketDetailActivity extends FragmentActivity {
    public AdData adData;

    /**
     * Remaining task time in seconds. The 1800 default stands until onCreate derives a value from
     * the timeout and last apply time, and the countdown loop reads and decrements it on every
     * tick.
     */
    public int countdownSeconds = 30 * 60;
    public int counter = 0;
    /**
     * Set once the market download is confirmed. After that, the copy button shows a wait message
     * instead of offering the download dialog again.
     */
    public boolean downloadStarted;
    public MdTitleBar titleBar;
    public Button copyButton;
    public Button openButton;
    public ImageView logoView;
    public TextView rankView;
    public TextView keywordView;
    public TextView titleView;
    public TextView coinsView;
    public TextView giveUpView;
    public TextView tipKeywordView;
    public Button countButton;
    public String keyword;
    public String logoUrl;
    public MarketDialog searchHelper;
    public TaskDialog taskDialog;
    public CommonDialog downloadDialog;
    public Handler handler;
    public CommonDialog giveUpDialog;
    public int duration;

    public TextView taskGuideView;
    public TextView asoGuideView;
    public String statusText = "";
    public FloatView floatView;
    public String packageName;
    public LinearLayout guideTopLayout;
    public LinearLayout guideBottomLayout;
    /**
     * Status from AdData. The value 1 starts the countdown in onCreate, and a successful apply
     * from the count button stores 1 again.
     */
    public int taskStatus;
    /**
     * True when the keyword was copied while the target app was installed with its installed flag
     * at 1. False when it was copied through the market-installed path.
     */
    public boolean keywordFromInstalled;
    public WindowManager windowManager;
    /**
     * Keeps showFloatView from adding a second window while one is up. onDestroy clears it.
     */
    public boolean isFloatShowing = false;

    /**
     * Set by the first startCountdown call and never cleared, so the countdown loop is started at
     * most once per activity.
     */
    public boolean isCountingDown = false;


    /**
     * Search instruction built in onCreate from the keyword and rank. It is shown in the floating
     * window and as a message after the market search opens.
     */
    public String shareText;


    // Shows the floating hint window with the app logo and the search hint
    public static void showFloatView(MarketDetailActivity activity) {
        // Returns early for a finishing activity or when a window is already shown. The flag is
        // set before addView, so a repeated call cannot add a second view.
        if(activity.isFinishing()){
            return;
        }
        if(activity.isFloatShowing){
            return;
        }
        activity.isFloatShowing = true;
        // The window manager is taken from the application context and cached in the field for
        // later calls.
        if(activity.windowManager == null){
            activity.windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        // Not touch-modal and not focusable, so touches outside the view and key events pass to
        // the windows behind it.
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                PixelFormat.RGBA_8888
        );
        // The window type is chosen by API level: TYPE_TOAST below 25, TYPE_PHONE on 25, and
        // TYPE_APPLICATION_OVERLAY from 26 on. The later check overrides the earlier one.
        if (Build.VERSION.SDK_INT >= 25) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        mLayoutParams.x = 30;
        mLayoutParams.y = 0;
        Point p  = new Point();
        activity.windowManager.getDefaultDisplay().getSize(p);
        int screenHeight = p.y;
        mLayoutParams.gravity = Gravity.LEFT| Gravity.TOP;
        // Puts the top of the window 320 dp above the screen bottom, rounded to the nearest pixel.
        // At density 3 on a 2400 px screen, y is 2400 - 960 = 1440, and x stays 30 px from the
        // left.
        mLayoutParams.y = screenHeight - (int)(320 * activity.getResources().getDisplayMetrics().density + 0.5f);
        activity.floatView = new FloatView(activity);
        activity.floatView.setParams(mLayoutParams);
        activity.floatView.setIsShowing(true);
        // Both logo views load the same ad logo URL asynchronously. The tip text is the shareText
        // set in onCreate, so this needs onCreate to have run with AdData present.
        AppUtils.loadImageAsync(activity.adData.getLogo(), activity.floatView.logoView);
        AppUtils.loadImageAsync(activity.adData.getLogo(), activity.floatView.smallLogoView);
        activity.floatView.tipView.setText(activity.shareText);
        activity.windowManager.addView(activity.floatView, mLayoutParams);

    }

    /**
     * Starts the one-second countdown on the activity handler. It returns at once if a loop was
     * already started or if onDestroy has nulled the handler.
     */
    public final void startCountdown() {
        if(isCountingDown || handler == null){
            return;
        }
        isCountingDown = true;
        countButton.setVisibility(View.VISIBLE);
        giveUpView.setVisibility(View.VISIBLE);
        // Each tick shows the current value, then decrements and reposts itself while the value is
        // positive. From 2 it shows 00:02, then 00:01 and drops to 0 in that tick, which replaces
        // the text with the expiry message and disables copying. The last posted tick repeats that
        // and stops reposting.
        handler.post(new Runnable() {
            @Override
            public void run() {
                countButton.setText(countdownString(countdownSeconds));
                if(countdownSeconds>0){
                    countdownSeconds--;
                    handler.postDelayed(this, 1000);
                }
                if(countdownSeconds==0){
                    countButton.setText("任务已过期");
                    copyButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Formats seconds as MM:SS below an hour and HH:MM:SS from an hour up, padding each part to
     * two digits: 5 gives 00:05, 45 gives 00:45, 125 gives 02:05 and 3725 gives 01:02:05.
     */
    private static String countdownString(int countdownSeconds) {
        if (countdownSeconds < 10) {
            return "00:0" + countdownSeconds;
        } else if (countdownSeconds < 60) {
            return "00:" + countdownSeconds;
        } else if (countdownSeconds < 3600) {
            // Below an hour the value splits into whole minutes and leftover seconds, so 125
            // becomes 2 and 5.
            int mtime = countdownSeconds / 60;
            int stime = countdownSeconds - (mtime * 60);
            String mstring = "";
            String sstring = "";
            if (mtime < 10) {
                mstring = "0" + mtime;
            } else {
                mstring = mtime + "";
            }

            if (stime < 10) {
                sstring = "0" + stime;
            } else {
                sstring = stime + "";
            }
            return mstring + ":" + sstring;
        } else {
            // Hours are whole 3600-second blocks, and minutes and seconds come from the remainder,
            // so 3725 splits into 1, 2 and 5.
            int htime = countdownSeconds / 3600;
            int mtime = (countdownSeconds - 3600 * htime) / 60;
            int stime = (countdownSeconds - 3600 * htime) - mtime * 60;
            String hstring = "";
            String mstring = "";
            String sstring = "";

            if (htime < 10) {
                hstring = "0" + htime;
            } else {
                hstring = htime + "";
            }

            if (mtime < 10) {
                mstring = "0" + mtime;
            } else {
                mstring = mtime + "";
            }

            if (stime < 10) {
                sstring = "0" + stime;
            } else {
                sstring = stime + "";
            }
            return hstring + ":" + mstring + ":" + sstring;
        }

    }

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences("md_ad_config", Context.MODE_PRIVATE);
        getWindow().setStatusBarColor(Color.parseColor("#E43C3D"));
        int layout_id = R.layout.mdtec_market_detail;

        setContentView(layout_id);
        // The search dialog gets this activity wrapped in ActivityCallback as its listener. The
        // copy button later shows it with the rank and logo, and onResume toggles its window view.
        searchHelper = new MarketDialog(this, new ActivityCallback(this));
        keywordView = findViewById(R.id.tv_keyword);
        copyButton = findViewById(R.id.tv_copy);
        titleView = findViewById(R.id.title);
        coinsView = findViewById(R.id.tv_coins);
        giveUpView = findViewById(R.id.tv_giveup);
        tipKeywordView = findViewById(R.id.tv_tip_keyword);
        openButton = findViewById(R.id.tv_open);
        logoView = findViewById(R.id.iv_logo);
        rankView = findViewById(R.id.tv_rank);
        countButton = findViewById(R.id.btn_count);
        titleBar = findViewById(R.id.titlebar);
        taskGuideView = findViewById(R.id.tv_task_guide);
        asoGuideView = findViewById(R.id.tv_aso_guide);
        guideTopLayout = findViewById(R.id.ll_guide_top);
        guideBottomLayout = findViewById(R.id.ll_guide_bottom);
        // Built with an empty listener; only its button text is changed here.
        taskDialog = new TaskDialog(MarketDetailActivity.this, null, null, new TaskDialog.TaskListener() {

                });
        taskDialog.downloadView.setText("知道啦");
        titleBar.setTitleText("任务详情");
        // Created in onCreate on the main thread, so countdown ticks run on the UI thread and may
        // set view text directly.
        handler = new Handler();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The whole task comes from this extra. Without it, the fields below keep their
            // defaults and only the keyword text and click listeners are set.
            adData = (AdData) bundle.getSerializable("data");
            if (adData != null) {
                duration = adData.getDuration();
                adData.getMarketName();

                keyword = adData.getKeyword();
                packageName = adData.getPackage_name();

                // Both sides are in seconds: the current epoch seconds minus the last apply time.
                // With a timeout of 1800 and an apply 600 seconds ago, elapsed is 600 and the
                // countdown resumes at 1200, shown as 20:00.
                long currentTime = System.currentTimeMillis() / 1000;
                long lastTime = adData.getLastapplytime();
                // A non-empty ASO guide hides both default guide layouts and replaces them,
                // rendered as HTML.
                if (!TextUtils.isEmpty(adData.getAso_guide())) {
                    guideTopLayout.setVisibility(View.GONE);
                    guideBottomLayout.setVisibility(View.GONE);
                    asoGuideView.setText(Html.fromHtml(adData.getAso_guide()));
                    asoGuideView.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(adData.getTask_guide())) {
                    taskGuideView.setText(Html.fromHtml(adData.getTask_guide()));
                } else {
                    taskGuideView.setText("");
                }

                int elapsed = (int) (currentTime - lastTime);
                int timeout = adData.getTimeout();
                // Only an unexpired task with status 1 resumes counting. Copying is enabled and
                // the count button is disabled, so the task cannot be applied twice. An expired
                // task gets zero seconds left.
                if (elapsed < timeout) {
                    countdownSeconds = timeout - elapsed;
                    taskStatus = adData.getStatus();
                    if (taskStatus == 1) {
                        startCountdown();
                        countButton.setEnabled(false);
                        copyButton.setEnabled(true);
                    }
                } else {
                    countdownSeconds = 0;
                }

                logoUrl = adData.getLogo();
                // The logo URL is kept in logoUrl because the search dialog shows it again next to
                // the rank.
                AppUtils.loadImageAsync(logoUrl, logoView);
                titleView.setText("在" + adData.getMarketName() + "搜索" + adData.getKeyword());
                coinsView.setText(adData.getPrice());
                tipKeywordView.setText(keyword);
                rankView.setText(adData.getRank() + "");

                shareText = "搜索关键词“" + adData.getKeyword() + "”,排名在第" + adData.getRank() + "左右,找到图标对应的应用，下载该应用并打开";


                // Offers to download the market app when it is missing. The copy button, the count
                // button and the give-up dialog can all open it.
                downloadDialog = new CommonDialog(this, null, "当前设备需要安装“" + adData.getMarketName() + "”后才能继续下载应用\n是否下载应用市场", new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onDownload() {
                        //下载
                        downloadStarted = true;
                        // downloadStarted is set before the download is queued, so even a fast
                        // second copy tap gets the wait message instead of this dialog.
                        Toast.makeText(MarketDetailActivity.this, "正在下载" + adData.getMarketName(), Toast.LENGTH_LONG).show();
                        DownloadManager downloadManager = (DownloadManager) getSystemService(
                                Context.DOWNLOAD_SERVICE);
                        TaskRunner.execute(new DownloadTask(MarketDetailActivity.this, adData.getMarketUrl(), adData.getMarketName(), downloadManager, adData.getId(), "market", adData.getMarketPackage()));
                    }

                    @Override
                    public void onCancel() {
                        // 取消

                    }
                });

                // Shown by the count button when the market status is 1. Confirming applies for
                // the task again and restarts the countdown from the full timeout.
                giveUpDialog = new CommonDialog(this, null, "你有正在进行的任务,是否放弃", new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onDownload() {
                        // An app that is already installed while the task's installed flag is 0
                        // blocks the apply, and the user is asked to uninstall and reinstall
                        // through the market.
                        if (ActivityChecks.isInstalled(MarketDetailActivity.this, adData.getPackage_name()) && adData.getInstalled() == 0) {
                            AppUtils.postToMainThread(MarketDetailActivity.this, "系统检测到已经安装了该应用，建议卸载后到应用市场重新安装");
                        } else {
                            // Each result callback switches to the UI thread with runOnUiThread
                            // before it touches the countdown or the buttons.
                            AdManager.getInstance(MarketDetailActivity.this).applyForAd(MarketDetailActivity.this, new ApiCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A successful apply starts from the full timeout, not
                                            // the time left. If a loop is already running,
                                            // startCountdown returns and that loop simply
                                            // continues from this new value.
                                            countdownSeconds = adData.getTimeout();
                                            startCountdown();
                                            countButton.setEnabled(false);
                                            giveUpView.setVisibility(View.VISIBLE);
                                            copyButton.setEnabled(true);
                                        }
                                    });
                                }

                                @Override
                                public void onError(final String msg) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.postToMainThread(MarketDetailActivity.this, "网络异常,请稍后再试");
                                        }
                                    });
                                }

                                @Override
                                public void onFailure() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.postToMainThread(MarketDetailActivity.this, "网络异常,请稍后再试");
                                        }
                                    });
                                }
                            }, adData);
                        }
                        // Runs whichever branch was taken above, so a missing market can bring up
                        // the download dialog while the apply request is still in flight.
                        if (!ActivityChecks.isInstalled(MarketDetailActivity.this, adData.getMarketPackage())) {
                            downloadDialog.show();
                        }

                        // Code "2" is reported on every confirm, including when the installed
                        // check blocked the apply.
                        TaskRunner.execute(new MonitorReporter(MarketDetailActivity.this, adData.getId(), "2", adData.getPackage_name()));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Both dialogs use their download and cancel slots as confirm and cancel, so the
                // download button is relabelled as the confirm action.
                downloadDialog.setCancelText("取消");
                downloadDialog.setDownloadText("确定");
                giveUpDialog.setCancelText("取消");
                giveUpDialog.setDownloadText("确定");
            }
        }
        // Quotes the keyword for display. This line and the listeners below run whether or not an
        // AdData arrived.
        keywordView.setText("“" + keyword + "”");

        copyButton.setText("点击按钮复制关键词");
        // Checks three cases in order: the target app is installed, the market app is missing, or
        // the market is installed. Only the first and last copy the keyword, report code "4" and
        // open the search dialog with the rank and logo.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ActivityChecks.isInstalled(MarketDetailActivity.this, adData.getPackage_name())) {
                    // An installed target with installed flag 1 is accepted and recorded in
                    // keywordFromInstalled. With flag 0, the user is told to uninstall first and
                    // nothing is copied.
                    if (adData.getInstalled() == 1) {
                        keywordFromInstalled = true;
                        TaskRunner.execute(new MonitorReporter(MarketDetailActivity.this, adData.getId(), "4", adData.getPackage_name()));
                        copyToClipboard("keyword", keyword);
                        searchHelper.show(adData.getRank() + "", logoUrl);
                    } else {
                        AppUtils.postToMainThread(MarketDetailActivity.this, "系统检测到已经安装了该应用，建议卸载后到应用市场重新安装");
                    }
                    return;
                } else if (!ActivityChecks.isInstalled(MarketDetailActivity.this, adData.getMarketPackage())) {
                    // Once a market download has started, the dialog is not offered again. The
                    // user gets only a wait message until the market shows as installed.
                    if (downloadStarted) {
                        AppUtils.postToMainThread(MarketDetailActivity.this, "应用市场没有安装好哟");
                    } else {
                        downloadDialog.show();
                        return;
                    }
                } else {
                    TaskRunner.execute(new MonitorReporter(MarketDetailActivity.this, adData.getId(), "4", adData.getPackage_name()));
                    copyToClipboard("keyword", keyword);
                    keywordFromInstalled = false;
                    searchHelper.show(adData.getRank() + "", logoUrl);
                }
            }
        });
        // Opens the target app only when it is installed; otherwise the tap does nothing.
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityChecks.isInstalled(MarketDetailActivity.this, packageName)) {
                    ActivityChecks.openApp(MarketDetailActivity.this, packageName);
                }
            }
        });

        // Applies for the task. Market status 1 goes to the give-up dialog. Otherwise the
        // installed check can stop the apply, a missing usage access grant goes through the tip
        // dialog first, and a missing market brings up the download dialog.
        countButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (adData.getMarketStatus() == 1) {
                    giveUpDialog.show();
                } else {
                    if (ActivityChecks.isInstalled(MarketDetailActivity.this, adData.getPackage_name()) && adData.getInstalled() == 0) {
                        AppUtils.postToMainThread(MarketDetailActivity.this, "系统检测到已经安装了该应用，建议卸载后到应用市场重新安装");
                    } else if (ActivityChecks.isUsageSupported(MarketDetailActivity.this) && !ActivityChecks.hasUsageAccess(MarketDetailActivity.this)) {
                        AdManager.getInstance(MarketDetailActivity.this).openMarket(MarketDetailActivity.this, new TipDialog.ClickListener() {
                            @Override
                            public void onClick2() {
                                // Closes the search dialog, then repeats the market check and
                                // apply used by the plain branch below.
                                searchHelper.dismiss();
                                if (!ActivityChecks.isInstalled(MarketDetailActivity.this, adData.getMarketPackage())) {
                                    downloadDialog.show();
                                } else {
                                    AdManager.getInstance(MarketDetailActivity.this).applyForAd(MarketDetailActivity.this, new ApiCallback() {
                                        @Override
                                        public void onSuccess(String data) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Marks the task as applied both on the AdData and
                                                    // in taskStatus, and the countdown restarts from the
                                                    // full timeout.
                                                    countdownSeconds = adData.getTimeout();
                                                    startCountdown();
                                                    countButton.setEnabled(false);
                                                    adData.setStatus(1);
                                                    taskStatus = 1;
                                                    giveUpView.setVisibility(View.VISIBLE);
                                                    copyButton.setEnabled(true);
                                                    Toast.makeText(MarketDetailActivity.this, "任务申请成功", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(final String msg) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AppUtils.postToMainThread(MarketDetailActivity.this, "网络异常,请稍后再试");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AppUtils.postToMainThread(MarketDetailActivity.this, "网络异常,请稍后再试");
                                                }
                                            });
                                        }
                                    }, adData);
                                }

                                // Reported when the user confirms in the tip dialog after granting
                                // usage access, a later tap than the one reported after the branch.
                                TaskRunner.execute(new MonitorReporter(MarketDetailActivity.this, adData.getId(), "2", adData.getPackage_name()));
                            }
                        }, DeviceUtils.getAppName(MarketDetailActivity.this));
                    } else {
                        // The same market check and apply as the tip-dialog path, without waiting
                        // for a usage access grant.
                        if (!ActivityChecks.isInstalled(MarketDetailActivity.this, adData.getMarketPackage())) {
                            downloadDialog.show();
                        } else {
                            AdManager.getInstance(MarketDetailActivity.this).applyForAd(MarketDetailActivity.this, new ApiCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            countdownSeconds = adData.getTimeout();
                                            startCountdown();
                                            countButton.setEnabled(false);
                                            adData.setStatus(1);
                                            taskStatus = 1;
                                            giveUpView.setVisibility(View.VISIBLE);
                                            copyButton.setEnabled(true);
                                            Toast.makeText(MarketDetailActivity.this, "任务申请成功", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onError(final String msg) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.postToMainThread(MarketDetailActivity.this, "网络异常,请稍后再试");
                                        }
                                    });
                                }

                                @Override
                                public void onFailure() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.postToMainThread(MarketDetailActivity.this, "网络异常,请稍后再试");
                                        }
                                    });
                                }
                            }, adData);
                        }
                    }


                    // Reported on every tap that does not open the give-up dialog, even when the
                    // apply was blocked or is still pending.
                    TaskRunner.execute(new MonitorReporter(MarketDetailActivity.this, adData.getId(), "2", adData.getPackage_name()));
                }
            }
        });

        // Cancels the task. It reports code "3" at once and then sends a signed cancel request to
        // the server.
        giveUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                TaskRunner.execute(new MonitorReporter(MarketDetailActivity.this, adData.getId(), "3", adData.getPackage_name()));
                // adManager supplies the app id used as cid. The signature covers applinkid,
                // package and cid joined as a query string and is URL-encoded. The token comes
                // from the md_ad_config preferences and defaults to empty.
                AdManager adManager = AdManager.getInstance(MarketDetailActivity.this);
                // Only onSuccess wraps its work in runOnUiThread, because it shows a toast and
                // calls finish. The error paths pass their message to postToMainThread directly.
                ApiCallback callback = new ApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MarketDetailActivity.this, "任务已取消", Toast.LENGTH_SHORT).show();
                                // The activity closes only after the server confirms the cancel.
                                // On error or failure it stays open and shows a network message.
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(final String msg) {
                        AppUtils.postToMainThread(MarketDetailActivity.this, "网络异常,请稍后再试");
                    }

                    @Override
                    public void onFailure() {
                        AppUtils.postToMainThread(MarketDetailActivity.this, "网络异常,请稍后再试");
                    }
                };
                // Ask the server to cancel the applied task
                AppUtils.fetchUrl("https://ad.sdkvendor.example/api/aso/cancela?sign="
                        + URLEncoder.encode(SignUtils.sign("applinkid=" + adData.getId() + "&package=" + adData.getPackage_name()
                        + "&cid=" + adManager.getPref("app_id")))
                        + "&token=" + AppUtils.getPrefString(MarketDetailActivity.this, "md_ad_config", "token", ""),
                        new JsonResultCallback(adManager, callback));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops the countdown loop, and nulling the handler makes any later
        // startCountdown return early.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // The floating window state is reset even if the window was never shown. The view is
        // removed only when one was created.
        WindowManager windowManager = (WindowManager)MarketDetailActivity.this.getSystemService(Context.WINDOW_SERVICE);
        if(floatView!=null){
            floatView.setIsShowing(false);
        }

        isFloatShowing = false;
        if(windowManager != null && floatView != null){
            // removeViewImmediate detaches the window synchronously, while the activity is being
            // destroyed.
            windowManager.removeViewImmediate(floatView);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the activity, for example after the market download. The
        // dialog's window view is shown with a click listener while the market is missing and
        // hidden once it is installed.
        if (null != searchHelper) {
            if (!MarketHelper.getInstance().isMarketInstalled(searchHelper.activity)) {
                searchHelper.windowView.setVisibility(View.VISIBLE);
                searchHelper.windowView.setOnClickListener(new MarketClickListener(searchHelper));
            } else {
                searchHelper.windowView.setVisibility(View.GONE);
            }
        }
    }

    public void openMarketSearch(String keyword, String packageName) {
        // Code "5" is reported before the launch is tried, so it is sent even if starting the
        // activity fails.
        TaskRunner.execute(new MonitorReporter(MarketDetailActivity.this, adData.getId(), "5", adData.getPackage_name()));
        try {
            // Uri.encode percent-encodes spaces and non-ASCII characters as UTF-8, so a keyword "a
            // b" becomes q=a%20b.
            Uri uri = Uri.parse("market://search?q=" + Uri.encode(keyword));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The packageName parameter, not the field of the same name, ties the intent to one
            // app. When it is empty, the system chooses the handler.
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // NEW_TASK starts the market in its own task rather than on top of this activity's
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            AppUtils.postToMainThread(MarketDetailActivity.this, shareText);

        } catch (Exception e) {
            // Any failure, such as no app handling the market URI, is only printed, and the user
            // sees no message.
            e.printStackTrace();
        }
    }

    /**
     * The success message appears before the clip is set. lable becomes the clip's label and
     * keyword its text.
     */
    public void copyToClipboard(String lable, String keyword) {
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
        ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(lable, keyword);
        cm.setPrimaryClip(mClipData);
    }


}
