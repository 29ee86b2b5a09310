package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabevia.sdk.mdsdk.market.MdTitleBar;
import com.drabevia.sdk.mdsdk.model.JsParamsBean;
import com.drabevia.sdk.mdsdk.model.TaskGuideBen;

import app.util.AppUtils;
import ad.install.task.AdManager;
import ad.install.task.CountdownTouchListener;
import ad.install.task.core.report.ClickCallback;
import ad.install.task.core.report.FinishCallback;
import ad.install.task.core.report.ReportCallback;
import ad.install.task.core.report.TaskHelper;
import app.ui.reward.RewardDialog;
import app.ui.task.DeviceUtils;
import unnamed.CommonUtils;
import app.ui.task.SignUtils;
import util.text.StringUtils;

import java.net.URLEncoder;

public class JsWebActivity extends Activity {
    public WebView webView;
    public TaskHelper taskHelper;

    public interface ResultCallback {
        public void onReport(String reportId, int delay);
    }

    public static JsParamsBean params; // 保存请求参数
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                // 上报任务完成
                String reportId = (String) msg.obj;
                StringBuilder builder = new StringBuilder();
                String imei = DeviceUtils.getImei(taskHelper.context);
                String appId = AdManager.getInstance(taskHelper.context).getPref("app_id");
                String userId = AdManager.getInstance(taskHelper.context).getPref("user_id");
                builder.append("imei=");
                builder.append(imei);
                builder.append("&cid=");
                StringUtils.appendAll(builder, appId, "&cuid=", userId, "&source=");
                AppUtils.postRequest("http://backend.example/api/jstask/finish",
                        StringUtils.concat("sign=",
                        URLEncoder.encode(SignUtils.encrypt(builder.append(params.getSource()).append("&adId=").append(params.getAdId())
                        .append("&taskId=").append(params.getTaskId()).append("&step=").append(params.getStep())
                        .append("&timestamp=").append(params.getTimestamp()).append("&reportId=").append(reportId).toString()))),
                        new FinishCallback(taskHelper));
            }
        }
    };
    public MdTitleBar titleBar;
    public ProgressBar progressBar;
    public TextView promptView;
    public int progress;
    public TaskTimer timer;
    public String host; // 目标network地址
    public boolean ready;
    public boolean secondStepReported;
    public boolean clickReported;
    public boolean s3Reached;
    public boolean hostMatched;
    public boolean taskDone; // 任务结束
    public TaskGuideBen currentGuide;
    public int duration; // 等待时长

    public static String getHost2(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return "";
        }
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (hostMatched) {
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_web);
        params = (JsParamsBean) getIntent().getSerializableExtra("JS_PARAMS");

        // 添加点击任务记录
        TaskHelper clickHelper = new TaskHelper(this);
        StringBuilder builder = new StringBuilder();
        String imei = DeviceUtils.getImei(clickHelper.context);
        String appId = AdManager.getInstance(clickHelper.context).getPref("app_id");
        String userId = AdManager.getInstance(clickHelper.context).getPref("user_id");
        builder.append("imei=");
        builder.append(imei);
        builder.append("&cid=");
        StringUtils.appendAll(builder, appId, "&cuid=", userId, "&source=");
        builder.append(params.getSource());
        builder.append("&adId=");
        builder.append(params.getAdId());
        builder.append("&taskId=");
        builder.append(params.getTaskId());
        builder.append("&desc=");
        builder.append(params.getDesc());
        builder.append("&gold=");
        builder.append(params.getGold());
        builder.append("&sec=");
        builder.append(params.getSec());
        builder.append("&status=");
        builder.append(params.getStatus());
        builder.append("&url=");
        builder.append(params.getUrl());
        builder.append("&money=");
        builder.append(params.getMoney());
        String sign = CommonUtils.md5String(appId + userId + imei + params.getTaskId());
        builder.append("&sign=");
        builder.append(sign);
        builder.toString();
        AppUtils.postRequest("http://backend.example/api/jstask/click", builder.toString(), new ClickCallback(clickHelper));

        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleText(" ");
        promptView = findViewById(R.id.tv_prompt);
        progressBar = findViewById(R.id.progressBar);

        webView = findViewById(R.id.web_js);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true); // 开启JavaScript
        setting.setBlockNetworkImage(false); // 不阻止网络图片
        setting.setDomStorageEnabled(true); // 开启DOM缓存
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setAllowFileAccess(false);
        setting.setLoadsImagesAutomatically(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true); //允许第三方cookie

        String url = params.getUrl();
        webView.loadUrl(url);
        host = getHost2(url);

        webView.setOnTouchListener(new CountdownTouchListener(this));

        taskHelper = new TaskHelper(this);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                handler.removeCallbacksAndMessages(null);

                params.setStep("S1");
                currentGuide = params.getS1();

                String host2 = getHost2(url);
                boolean matched = "m.baidu.com".equals(host2) || "service.epro.sogou.com".equals(host2);
                if (matched) {
                    hostMatched = true;
                    params.setStep("S2");
                    currentGuide = params.getS2();

                } else if (hostMatched) {
                    params.setStep("S3");
                    s3Reached = true;
                    currentGuide = params.getS3();

                    duration = currentGuide.getDuration();
                }
                promptView.setText(currentGuide.getTaskGuide());

                if (s3Reached) {
                    if (!secondStepReported) {
                        secondStepReported = true;
                        taskHelper.reportStep(params, null);
                    }
                } else if (!clickReported || hostMatched) {
                    if (taskDone) {
                        return;
                    }
                    clickReported = true;
                    taskHelper.reportStep(params, new ResultCallback() {
                        @Override
                        public void onReport(String reportId, int delay) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = reportId;
                            handler.sendMessageDelayed(msg, delay);
                        }
                    });
                    if (hostMatched && !taskDone) {
                        taskDone = true;
                    }
                }
            }
        });
    }

    public class TaskTimer extends CountDownTimer {
        public TaskTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            progressBar.setProgress(++progress);
        }

        @Override
        public void onFinish() {
            progressBar.setProgress(++progress);
            promptView.setText("任务已完成");
            ResultCallback rewardCallback = new ResultCallback() {
                @Override
                public void onReport(String reportId, int delay) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RewardDialog dialog = new RewardDialog(JsWebActivity.this, null);
                            String awardMoney = params.getPrice();
                            if (!RewardDialog.isDoubleClick()) {
                                if (dialog.dialog == null) {
                                    dialog.createDialog();
                                }
                                dialog.awardText.setText("+" + awardMoney);
                                dialog.dialog.show();
                            }
                        }
                    });
                }
            };
            StringBuilder builder = new StringBuilder();
            String imei = DeviceUtils.getImei(taskHelper.context);
            String appId = AdManager.getInstance(taskHelper.context).getPref("app_id");
            String userId = AdManager.getInstance(taskHelper.context).getPref("user_id");
            builder.append("imei=");
            builder.append(imei);
            builder.append("&cid=");
            StringUtils.appendAll(builder, appId, "&cuid=", userId, "&source=");
            String sign = URLEncoder.encode(SignUtils.encrypt(builder.append(params.getSource()).append("&adId=").append(params.getAdId())
                    .append("&taskId=").append(params.getTaskId()).append("&step=").append(params.getStep()).append("&timestamp=")
                    .append(params.getTimestamp()).append("&reportId=").append(params.getReportId()).toString()));
            params.getReportId();
            AppUtils.postRequest("http://backend.example/api/jstask/jsok", "sign=" + sign, new ReportCallback(taskHelper, rewardCallback));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
