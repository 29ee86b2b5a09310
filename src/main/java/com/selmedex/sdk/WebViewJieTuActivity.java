/*
 * Hosts a WebView page and connects it to native code in both directions. The page calls methods
 * on the object registered as xnNative to fetch a token, open links, download and install APK
 * files, pass mini-program or share data to the listener stored in JieTuAd.listenerMap, and copy
 * text. Native code answers by running the page functions xyApplication.goback, getAppToken,
 * getColor and juge through evaluateJavascript. Loading starts only after READ_PHONE_STATE is
 * granted: setupWebView then seeds a token cookie from SpUtils and loads the stored URL. Downloads
 * pass through startDownload, which uses the static downloadStatus map to stop a second concurrent
 * download of the same URL, and then through DownloadTask, which reports progress to the page
 * through juge status codes.
 */
package com.selmedex.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmedex.sdk.category.gaoead.JieTuAd;
import com.selmedex.sdk.common.bean.InitBean;
import com.selmedex.sdk.common.bean.MyWebChromeClientJieTu;
import com.selmedex.sdk.common.bean.SmallCodeBean;
import com.selmedex.sdk.common.dialog.BottomListAlertDialog;
import com.selmedex.sdk.common.listener.GaoEListener;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

import lib.json.core.JsonParser;
import lib.tools.app.helper.HelperTool;
import lib.tools.app.helper.LogMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.AdPresenter;
import unnamed.InitCallback;
import unnamed.InitManager;
import unnamed.IosDialogBuilder;
import unnamed.SpUtils;

/**
 * Also acts as the InitCallback for its own InitManager, so a loadAd request ends in onInit on
 * this activity.
 */
public class WebViewJieTuActivity extends AppCompatActivity implements InitCallback {

    public WebView webView;
    public ProgressBar progressBar;
    public MyWebChromeClientJieTu mWebChromeClient;
    public AdPresenter presenter;
    /**
     * Launch URL from the "url" intent extra. It is handed to the chrome client and compared
     * against currentUrl for back handling and reloads on resume; setupWebView loads the stored
     * "bxb_url" value instead of this one.
     */
    public String url;
    public String appKey;
    public String uid;
    public String adType;

    public LinearLayout backButton;

    public TextView closeButton;
    public TextView titleView;
    public LinearLayout tryTab;
    public LinearLayout myTab;
    public ImageView tryIcon;
    public ImageView myIcon;
    public TextView tryText;
    public TextView myText;
    public LinearLayout part2Layout;
    public SwipeRefreshLayout swipeContainer;
    public ProgressBar loadAppProgressBar;

    /**
     * Holds only the most recently started task, so resetDownloadUi can cancel that task but no
     * earlier one.
     */
    public DownloadTask downloadTask;

    /**
     * Maps download URL to state, with false meaning in progress and true meaning finished, failed
     * or cancelled. The map is static, so the state is shared by every instance of this activity,
     * and every write locks the map itself because the background task and the UI thread both
     * update it.
     */
    public static HashMap<String, Boolean> downloadStatus = new HashMap<>();

    /**
     * Written by the chrome client's fun callback and may still be null before the first callback;
     * the back handlers replace null or empty with "" before parsing it.
     */
    public String currentUrl;

    /**
     * Sent to the page after each page finish, but only when non-empty.
     */
    public String themeColor;

    /**
     * Image address from the latest long press, read later by the background save thread.
     */
    public String longClickImageUrl;

    /**
     * Content length of the current download, or -1 when the server gives none. It is written from
     * the download thread and used as the divisor for percentages.
     */
    public int downloadSize;

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_list_1);

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadAppProgressBar = (ProgressBar) findViewById(R.id.progressBar_loadApp);
        tryIcon = findViewById(R.id.icon_try);
        myIcon = findViewById(R.id.icon_my);
        tryText = findViewById(R.id.index_t1);
        myText = findViewById(R.id.index_t2);
        tryTab = findViewById(R.id.index_try);
        myTab = findViewById(R.id.index_my);
        part2Layout = findViewById(R.id.part2);

        tryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabs();
                tryIcon.setImageResource(R.drawable.ico_shiwan_sele);
                // Tab clicks only restyle the icons and labels: resetTabs greys both, then the
                // clicked tab is set to orange. No page is loaded here.
                tryText.setTextColor(Color.parseColor("#FF7500"));
            }
        });
        myTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabs();
                myIcon.setImageResource(R.drawable.ico_wode_sele);
                myText.setTextColor(Color.parseColor("#FF7500"));
            }
        });


        // InitManager receives this activity as its callback, so requestInit from loadAd answers
        // through onInit.
        presenter = new InitManager(this, this);
        url = getIntent().getStringExtra("url");
        appKey = getIntent().getStringExtra("appkey");
        uid = getIntent().getStringExtra("uid");
        adType = getIntent().getStringExtra("adType");

        // Settings are applied before any page loads. The long-click handler is attached here even
        // though the chrome and web clients come later from setupWebView.
        configureWebSettings();
        setupActionBar();
        setupLongClick();

        // Request code 100 is the same as permissionRequestCode, so the answer arrives in
        // onRequestPermissionsResult. There a grant whose first permission is READ_PHONE_STATE
        // calls setupWebView, and any denial finishes the activity.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
        } else {
            setupWebView();
        }

        backButton = (LinearLayout) findViewById(R.id.comeback);
        titleView = (TextView) findViewById(R.id.title);

        // Decides between asking the page to go back and closing the activity, using the same
        // normalisation as handleBack. Both URLs are cut at the first '?' and given a trailing
        // '/'. For example, launch "a/list?x=1" becomes "a/list/" and current "a/list" becomes
        // "a/list/"; they match, so the activity finishes.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlNew;

                if (url.contains("?")) {
                    String temp = url.substring(0, url.indexOf("?"));
                    if (!temp.endsWith("/")) {
                        temp = temp + "/";
                    }
                    urlNew = temp;
                } else {
                    urlNew = url;
                    if (!urlNew.endsWith("/")) {
                        urlNew = urlNew + "/";
                    }
                }

                // A null or empty current URL becomes "" and then "/", which will not match any
                // real launch URL, so the page is asked to go back.
                if (TextUtils.isEmpty(currentUrl)) {
                    currentUrl = "";
                }

                String currentUrlNew;
                if (currentUrl.contains("?")) {
                    String temp = currentUrl.substring(0, currentUrl.indexOf("?"));
                    if (!temp.endsWith("/")) {
                        temp = temp + "/";
                    }
                    currentUrlNew = temp;
                } else {
                    currentUrlNew = currentUrl;
                    if (!currentUrlNew.endsWith("/")) {
                        currentUrlNew = currentUrlNew + "/";
                    }
                }

                // Inside the page the page's own goback handles navigation. The call is posted to
                // the WebView, and webView is checked again in case onDestroy cleared it before
                // the runnable ran.
                if (!urlNew.equals(currentUrlNew)) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            resetDownloadUi();

                            if (webView != null) {
                                webView.evaluateJavascript("javascript:xyApplication.goback()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // resetDownloadUi runs before finish so any running download is cancelled and
                    // its progress bar hidden.
                    resetDownloadUi();
                    finish();
                }
            }
        });

        // The close button always finishes, with no page check, after cancelling any download.
        closeButton = (TextView) findViewById(R.id.colse);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetDownloadUi();
                finish();
            }
        });

        swipeContainer = findViewById(R.id.swipe_container);
        swipeContainer.setColorScheme(R.color.selmedex_holo_blue_bright, R.color.selmedex_holo_green_light,
                R.color.selmedex_holo_orange_light, R.color.selmedex_holo_red_light);

        // Reloads whatever URL the WebView is showing now and hides the spinner at once, so the
        // spinner does not wait for the reload to complete.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.loadUrl(webView.getUrl());
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // The WebView is detached from its parent before destroy, and the field is set to null
            // so that runnables posted later see null and skip their JavaScript calls.
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        // Clearing the listener entry means bridge calls that arrive after this point have no
        // GaoEListener to notify.
        if(JieTuAd.listenerMap!=null){
            JieTuAd.listenerMap.put("gaoEListener",null);
        }


        // Records a "removeHttp" flag in SpUtils when the activity is torn down.
        SpUtils.put(this,"removeHttp",true);
    }

    /**
     * Back key handling. handleBack returns false only when the WebView has already been
     * destroyed, and only in that case is an exit confirmation dialog shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!handleBack()) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setMessage("确定要退出吗?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
                // Returning after showing the dialog, without calling super, means the key press
                // does not also run the default back behaviour.
                return false;
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Results go to the chrome client first. That client is still null until setupWebView has run,
     * in which case only the default handling applies.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Same value as the READ_PHONE_STATE request in onCreate, so both requests land in the same
     * branch of onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 100;

    public String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA

    };


    /**
     * Refilled on every call and used only to decide whether any request is needed.
     */
    public List<String> pendingPermissions = new ArrayList<>();

    /**
     * Called when the page's permission callback reports type "1" or "2".
     */
    private void requestMissingPermissions() {
        pendingPermissions.clear();
        for (int i = 0; i < requiredPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(requiredPermissions[i]);
            }
        }
        if (pendingPermissions.size() > 0) {
            // When even one permission is missing, the whole requiredPermissions array is
            // requested, not just the missing entries.
            ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
        }
    }

    /**
     * Permission results for request code 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequestCode == requestCode) {
            boolean hasDeniedPermissions = false;
            // The loop walks every result. A single denial is enough to trigger the finish branch,
            // including denials of the storage and camera permissions from
            // requestMissingPermissions.
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    hasDeniedPermissions = true;
                }
            }

            if (hasDeniedPermissions) {
                JieTuAd.listenerMap.put("gaoEListener",null);
                finish();
            } else if (permissions.length > 0 && Manifest.permission.READ_PHONE_STATE.equals(permissions[0])) {
                setupWebView();
            }
        }
    }

    /**
     * On every resume, including the first one after onCreate, the page is told through
     * miniprogramback.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            // Unlike back handling, this is an exact string comparison. A reload happens only when
            // the page is still on the launch URL, query string included.
            if (url.equals(currentUrl)) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.reload();
                        }
                    }
                });
            }

        }

        notifyMiniProgramBack();
    }

    /**
     * Puts both tabs back to their grey, unselected look before one is highlighted.
     */
    private void resetTabs(){
        tryIcon.setImageResource(R.drawable.ico_shiwan_normal);
        myIcon.setImageResource(R.drawable.ico_wode_normal);
        tryText.setTextColor(Color.parseColor("#999999"));
        myText.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Handles only long presses on images. Returning false for any other hit type leaves the
     * WebView's default long-press handling in place.
     */
    private void setupLongClick() {
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = getWebView().getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 获取长按的图片的路径
                    longClickImageUrl = result.getExtra();
                    // 对图片进行相关操作，比如保存到相册
                    ArrayList<String> list = new ArrayList<>();
                    list.add("保存图片到本地");
                    list.add("取消");
                    // A two-item sheet: position 0 saves the image and any other position just
                    // closes the sheet.
                    final BottomListAlertDialog dialog = new BottomListAlertDialog(WebViewJieTuActivity.this, list).build();
                    dialog.showDialog();
                    dialog.setOnItemClickListener(new BottomListAlertDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                            switch (pos) {
                                case 0:
                                    dialog.dismissDialog();
                                    // Without WRITE_EXTERNAL_STORAGE the user only sees a toast;
                                    // nothing is requested here.
                                    if (ContextCompat.checkSelfPermission(WebViewJieTuActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        Toast.makeText(WebViewJieTuActivity.this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The download runs on a new thread because
                                        // saveImageFromUrl opens a network connection. The thread
                                        // reads longClickImageUrl when it starts, not when the
                                        // sheet was shown.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                saveImageFromUrl(longClickImageUrl);
                                            }
                                        }).start();
                                    }
                                    break;
                                default:
                                    dialog.dismissDialog();
                                    break;
                            }

                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }

    private WebView getWebView() {
        return this.webView;
    }

    /**
     * Wires the chrome client, the web client and the JavaScript bridge, then loads the page. The
     * chrome client is created first so that its title and URL callback keeps titleView and
     * currentUrl up to date.
     */
    private void setupWebView() {

        // 进行页面加载
        mWebChromeClient = new MyWebChromeClientJieTu(this, this.url, this.progressBar);
        // Permission types "1" and "2" lead to the same request; any other type is ignored.
        mWebChromeClient.setMyLisenter(new MyWebChromeClientJieTu.MyLisenter() {
            @Override
            public void fun(String title, String currentUrl) {
                titleView.setText(title);
                WebViewJieTuActivity.this.currentUrl = currentUrl;
            }

            @Override
            public void permission(String type) {
                if ("1".equals(type)) {
                    requestMissingPermissions();
                } else if ("2".equals(type)) {
                    requestMissingPermissions();
                }
            }
        });
        webView.setWebChromeClient(mWebChromeClient);
        // After each page finishes, the theme colour, if one is set, is pushed into the page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                applyThemeColor();
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不再继续加载
                handler.cancel();
            }
        });
        // Every @JavascriptInterface method of JsBridge becomes callable from the page as
        // xnNative.<method>.
        webView.addJavascriptInterface(new JsBridge(), "xnNative");

        // Download links from the page are accepted and then dropped; downloads happen only
        // through getSkipUrl and startDownload.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {

            }
        });

        // Cookies must be cleared before the token cookie is set. Clearing afterwards would remove
        // the token before the page loads.
        clearCookies(this);
        // These locals shadow the url field: the page loaded here is the stored "bxb_url", not the
        // intent URL.
        String token = (String) SpUtils.get(this,"bxb_token","");
        String url = (String) SpUtils.get(this,"bxb_url","");

        // The token goes into a cookie named sdk_acce_token for the SDK host, so requests from the
        // page carry it.
        setCookie2(this, "https://sdk-host.example/", "sdk_acce_token=" + token);

        if (webView != null) {
            webView.loadUrl(url);
            HelperTool.onWebViewLoad();
        }
    }

    /**
     * JavaScript, DOM storage, database and app cache are enabled for the hosted page.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowContentAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * Returns true whenever the WebView exists, whether it asked the page to go back or finished
     * the activity. Only a destroyed WebView gives false, which makes onKeyDown show the exit
     * dialog.
     */
    private boolean handleBack() {
        if (webView != null) {
            String urlNew;
            if (url.contains("?")) {
                String temp = url.substring(0, url.indexOf("?"));
                if (!temp.endsWith("/")) {
                    temp = temp + "/";
                }
                urlNew = temp;
            } else {
                urlNew = url;
                if (!urlNew.endsWith("/")) {
                    urlNew = urlNew + "/";
                }
            }

            if (TextUtils.isEmpty(currentUrl)) {
                currentUrl = "";
            }

            String currentUrlNew;
            if (currentUrl.contains("?")) {
                String temp = currentUrl.substring(0, currentUrl.indexOf("?"));
                if (!temp.endsWith("/")) {
                    temp = temp + "/";
                }
                currentUrlNew = temp;
            } else {
                currentUrlNew = currentUrl;
                if (!currentUrlNew.endsWith("/")) {
                    currentUrlNew = currentUrlNew + "/";
                }
            }

            // The normalised URLs differ, so the page is on an inner screen: any download is reset
            // and the page's goback is run.
            if (!urlNew.equals(currentUrlNew)) {

                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        resetDownloadUi();

                        if (webView != null) {
                            webView.evaluateJavascript("javascript:xyApplication.goback()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }

                            });
                        }
                    }
                });
                return true;
            } else {
                resetDownloadUi();
                finish();
            }
            // Reached after finish on the matching-URL branch, so the back key still counts as
            // handled.
            return true;
        }
        return false;
    }

    /**
     * Used both when a download completes and when the user leaves, so the title is set to the
     * finished text in either case. Runs on the UI thread because it touches views.
     */
    private void resetDownloadUi() {
        titleView.setText("下载完成");
        // cancel(true) interrupts the background download. onCancelled then reports -1 to the page
        // unless the task already marked itself done.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (loadAppProgressBar != null) {
            loadAppProgressBar.setProgress(0);
            loadAppProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The cast depends on onCreate having created presenter as an InitManager. The answer arrives
     * in onInit, which calls injectAppToken.
     */
    public void loadAd() {
        ((InitManager) presenter).requestInit(appKey, uid, adType, 2);
    }

    /**
     * Tells the page through miniprogramback. The call is posted to the WebView because onResume
     * can run before the page is ready to take script calls.
     */
    public void notifyMiniProgramBack() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:miniprogramback()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }

                    });
                }
            }
        });
    }

    /**
     * Sends the stored token to the page in two ways. First the cookie is reset to the current
     * token value, then xyApplication.getAppToken is called with the same value.
     */
    public void injectAppToken() {
        clearCookies(this);
        setCookie2(this, "https://sdk-host.example/", "sdk_acce_token=" + SpUtils.get(this, "bxb_token", ""));
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The token is escaped because it is placed inside a double-quoted JavaScript
                // string literal. String.valueOf turns a missing value into the text "null".
                String method = "javascript:xyApplication.getAppToken(\"" + escapeJs(String.valueOf(SpUtils.get(WebViewJieTuActivity.this, "bxb_token", ""))) + "\")";

                if (webView != null) {
                    webView.evaluateJavascript(method, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }

                    });
                }
            }
        });


    }

    private static String escapeJs(String value) {
        String text = String.valueOf(value);
        // The 16 extra chars of capacity leave room for a few escapes before the builder has to
        // grow.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // Angle brackets are written as Unicode escapes so a value cannot close or open
                // markup in the generated script text.
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                // U+2028 and U+2029 count as line terminators in older JavaScript, so they are
                // escaped too.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Runs on a worker thread. It downloads the image at url, decodes it into a Bitmap and hands
     * it to saveBitmapToGallery. Any exception, including a URL whose connection is not an
     * HttpURLConnection, ends in a failure toast posted to the UI thread.
     */
    public void saveImageFromUrl(String url){
        try {
            //数据流的方式将图片保存到本地  
            URL picUrl = new URL(url);
            URLConnection uc = picUrl.openConnection();
            // Reading the content length first connects the request; it returns -1 when the length
            // is unknown.
            int size = ((HttpURLConnection) uc).getContentLength();
            uc.connect();
            InputStream inputStream = uc.getInputStream();


            // When the length is known, the buffer is sized to the whole image; otherwise the
            // default buffer size is used.
            BufferedInputStream in = size > 0 ? new BufferedInputStream(inputStream, size) : new BufferedInputStream(inputStream);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            inputStream.close();
            // A stream that cannot be decoded gives null, and then nothing is saved and no toast
            // is shown.
            if (bitmap != null) {
                //输出到sd  
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("SXS_yyyyMMddHHmmss", Locale.getDefault());
                // The file name is the current time, formatted with the pattern above, followed by
                // ".jpg".
                String mSimpleFormat = mSimpleDateFormat.format(new Date());
                saveBitmapToGallery(bitmap, mSimpleFormat + ".jpg");
            }

        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WebViewJieTuActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the public DCIM folder. Success and failure
     * toasts are posted to the UI thread because this runs on the caller's worker thread.
     */
    private void saveBitmapToGallery(Bitmap bitmap, String fileName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            runOnUiThread(new Runnable() { // 需要在主线程中更新 UI
                @Override
                public void run() {
                    // The media scanner broadcast makes the new file show up in gallery apps.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    Toast.makeText(WebViewJieTuActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            runOnUiThread(new Runnable() { // 需要在主线程中更新 UI
                @Override
                public void run() {

                    Toast.makeText(WebViewJieTuActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        } finally {
            // The second close is harmless after a successful first close. The empty catch also
            // absorbs the error when the stream never opened and fos is still null.
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * CookieSyncManager.createInstance has to run before getInstance, and sync then flushes the
     * cookie so it is in place before the next load.
     */
    public void setCookie2(Context context, String url, String value) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, value);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Removes every cookie in the app's WebView store, not just those for the SDK host.
     */
    private void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }


    /**
     * Methods the page calls as xnNative.*. WebView runs them on its own bridge thread, which is
     * why the page callbacks inside them are posted to the WebView.
     */
    @SuppressLint("JavascriptInterface")
    public class JsBridge {
        /**
         * Record the type and URL from the most recent three-argument getSkipUrl call.
         */
        public String lastType;
        public String lastUrl;

        /**
         * Starts the init request. The page gets the token later and asynchronously, through
         * getAppToken from onInit.
         */
        @JavascriptInterface
        public void getToken() {
            loadAd();
        }

        /**
         * Routes a link by type. For "utask", an .apk URL downloads without an open report. For
         * "detail" or "gaoe", an .apk URL downloads with an open report, or launches the app if
         * pkgName is installed. Any other URL for these types opens the browser dialog, and other
         * types are ignored. For example, type "detail" with an installed package calls launchApp
         * and then juge(url,200,"detail").
         */
        @JavascriptInterface
        public void getSkipUrl(final String url, final String pkgName, final String type) {
            lastType = type;
            lastUrl = url;
            if ("utask".equals(type)) {
                if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
                    startDownload(url, type, false);
                } else {
                    showDownloadConfirm(url, type);
                }
            } else if ("detail".equals(type) || "gaoe".equals(type)) {
                if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {

                    boolean isInstalled;
                    // getApplicationInfo throws NameNotFoundException for a package that is not
                    // installed, and that exception is what sets isInstalled to false.
                    PackageManager packageManager = Utils.getApp().getPackageManager();
                    try {
                        isInstalled = packageManager.getApplicationInfo(pkgName, 0) != null;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        isInstalled = false;
                    }

                    if (!isInstalled) {
                        startDownload(url, type, true);
                    } else {
                        try {
                            // 应用已安装，直接打开
                            HelperTool.launchApp(pkgName);

                            // Status 200 tells the page the app was already installed and has been
                            // opened.
                            getWebView().post(new Runnable() {
                                @Override
                                public void run() {
                                    String js = "javascript:xyApplication.juge(\"" + escapeJs(url) + "\",200,\"" + escapeJs(type) + "\")";
                                    if (webView != null) {
                                        webView.evaluateJavascript(js, new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {
                                            }

                                        });
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // A launch failure is handed to LogMessage on the UI thread; the page
                            // gets no juge call in that case.
                            String errorLog = "打开失败：" + (e == null? "null" : e.getMessage());
                            ThreadUtils.runOnUiThread(new LogMessage(errorLog, 0));
                        }
                    }
                } else {
                    showDownloadConfirm(url, type);
                }
            }
        }

        /**
         * A browser-open dialog with no page callback, unlike showDownloadConfirm. Touching
         * outside the dialog does not close it, so the user has to choose.
         */
        @JavascriptInterface
        public void getSkipUrl(final String url) {
            IosDialogBuilder builder = new IosDialogBuilder(WebViewJieTuActivity.this);
            builder.create();
            builder.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    WebViewJieTuActivity.this.startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            builder.setTitle("注意啦");
            builder.setMessage("是否跳转到浏览器去下载");
            builder.dialog.setCanceledOnTouchOutside(false);
            builder.show();

        }

        /**
         * Checked twice: once before posting, and again in the runnable, because onDestroy may
         * null the WebView in between.
         */
        @JavascriptInterface
        public void refresh() {
            if (getWebView() != null) {
                getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getWebView() != null) {
                            getWebView().reload();
                        }
                    }
                });
            }
        }

        /**
         * Parses the JSON into a SmallCodeBean, tags it with share_goto "2" and passes it to the
         * registered listener. Empty input is ignored, and the data is dropped when no listener is
         * registered, for example after onDestroy.
         */
        @JavascriptInterface
        public void skipWeChatMiniProgram_Android(String miniprogram) {
            if (!TextUtils.isEmpty(miniprogram)) {
                SmallCodeBean smallCodeBean = JsonParser.parseObject(miniprogram, SmallCodeBean.class);
                smallCodeBean.setShare_goto("2");
                GaoEListener gaoEListener = JieTuAd.listenerMap.get("gaoEListener");
                if (gaoEListener != null) {
                    gaoEListener.onSuccess(smallCodeBean);
                }
            }
        }

        /**
         * Works the same way as skipWeChatMiniProgram_Android but tags the bean with share_goto
         * "1".
         */
        @JavascriptInterface
        public void didShare_Android(String methodDetail) {
            if (!TextUtils.isEmpty(methodDetail)) {
                SmallCodeBean smallCodeBean = JsonParser.parseObject(methodDetail, SmallCodeBean.class);
                smallCodeBean.setShare_goto("1");
                GaoEListener gaoEListener = JieTuAd.listenerMap.get("gaoEListener");
                if (gaoEListener != null) {
                    gaoEListener.onSuccess(smallCodeBean);
                }
            }
        }

        @JavascriptInterface
        public void copyText(String text) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Uses the older ClipboardManager.setText, then shows the copied text followed by a
            // success message.
            clipboard.setText(text);
            Toast.makeText(WebViewJieTuActivity.this, text + "复制成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks before opening url in an external viewer. The page gets status 0 when the user confirms
     * and -1 when the user cancels, each echoing the url and type.
     */
    private void showDownloadConfirm(final String url, final String type) {
        IosDialogBuilder builder = new IosDialogBuilder(WebViewJieTuActivity.this);
        builder.create();
        builder.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                WebViewJieTuActivity.this.startActivity(intent);
                WebViewJieTuActivity.this.webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String js = "javascript:xyApplication.juge(\"" + escapeJs(url) + "\",0,\"" + escapeJs(type) + "\")";
                        if (WebViewJieTuActivity.this.webView != null) {
                            WebViewJieTuActivity.this.webView.evaluateJavascript(js, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewJieTuActivity.this.webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String js = "javascript:xyApplication.juge(\"" + escapeJs(url) + "\",-1,\"" + escapeJs(type) + "\")";
                        if (WebViewJieTuActivity.this.webView != null) {
                            WebViewJieTuActivity.this.webView.evaluateJavascript(js, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    }
                });
            }
        });
        builder.setTitle("注意啦");
        builder.setMessage("是否跳转到浏览器去下载");
        builder.dialog.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * The check and the mark happen in one synchronized block, so two calls for the same URL
     * cannot both start a task. An entry of false means a download is in progress; an entry that
     * is absent or true allows a new one.
     */
    private void startDownload(String url, String type, boolean isOpen) {
        synchronized (downloadStatus) {
            if (downloadStatus.containsKey(url) && !downloadStatus.get(url)) {
                Toast.makeText(getApplicationContext(), "正在努力下载，请耐心等待", Toast.LENGTH_SHORT).show();
                return;
            }

            if (downloadStatus != null) {
                downloadStatus.put(url, false);
            }
        }

        // downloadTask is replaced by the new task, so an earlier task keeps running but can no
        // longer be cancelled through resetDownloadUi.
        downloadTask = new DownloadTask(url, type, isOpen);
        // The thread-pool executor lets downloads for different URLs run side by side instead of
        // queueing on AsyncTask's serial executor.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Called from onPageFinished, so the colour is sent again after every load.
     */
    public void applyThemeColor() {
        if (!TextUtils.isEmpty(themeColor)) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String method = "javascript:xyApplication.getColor(\"" + escapeJs(themeColor) + "\")";
                    if (webView != null) {
                        webView.evaluateJavascript(method, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }

                        });
                    }
                }
            });
        }
    }

    /**
     * One APK download. onPreExecute shows the bar and reports 0, doInBackground streams the file,
     * and onProgressUpdate at 100 marks the task done, installs, and reports 100 if requested.
     * onPostExecute reports -1 on failure, and onCancelled reports -1 only when the task was not
     * already done.
     */
    public class DownloadTask extends AsyncTask<Object, Integer, String> {
        /**
         * The page's type value, echoed back as the third argument of every juge call.
         */
        public String callbackParam;
        public String downloadUrl;
        public File targetFile;
        public boolean openAfterDownload;
        public String savedFileName;
        /**
         * Set when progress reaches 100. resetDownloadUi then cancels this same task, and the flag
         * keeps onCancelled from reporting that finished download as failed.
         */
        public boolean done = false;

        public DownloadTask(String url, String type, boolean isOpen) {
            this.callbackParam = type;
            this.downloadUrl = url;
            this.openAfterDownload = isOpen;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (loadAppProgressBar != null) {
                        if (loadAppProgressBar.getVisibility() == View.GONE) {
                            loadAppProgressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    // Status 0 tells the page the download has started.
                    String js = "javascript:xyApplication.juge(\"" + escapeJs(downloadUrl) + "\",0,\"" + escapeJs(callbackParam) + "\")";
                    if (webView != null) {
                        webView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }
                }
            });
        }

        /**
         * Saves the file in the app's external Downloads folder. The result text stays at the
         * success value unless an exception replaces it with the failure text, which onPostExecute
         * checks.
         */
        @Override
        public String doInBackground(Object[] params) {
            String result = "下载完成";
            String obj = null;
            HttpURLConnection con = null;
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            String threadName = Thread.currentThread().getName();

            try {
                obj = (String) params[0];
                con = (HttpURLConnection) new URL((String) params[0]).openConnection();
                con.setRequestMethod("GET");
                con.setDoOutput(false);
                con.setConnectTimeout(10 * 1000);
                con.setReadTimeout(10 * 1000);
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Charset", "UTF-8");
                con.setRequestProperty("Accept-Encoding", "gzip, deflate");
                // Read before the body is streamed, and -1 when no length header is present.
                downloadSize = con.getContentLength();
                // The name is everything after the last '/'; for example ".../pkg/game.apk" gives
                // "game.apk".
                savedFileName = obj.substring(obj.lastIndexOf("/") + 1, obj.length());
                targetFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), savedFileName);
                // An existing file is deleted; in either case the FileOutputStream below creates a
                // fresh empty file.
                if (targetFile.exists() == false) {
                    targetFile.createNewFile();
                } else {
                    targetFile.delete();
                }

                bis = new BufferedInputStream(con.getInputStream());
                bos = new BufferedOutputStream(new FileOutputStream(targetFile));
                // Reads in 10 KiB chunks, so progress and cancellation are checked once per chunk.
                byte[] buffer = new byte[10 * 1024];
                int count = 0;
                int total = 0;
                while ((count = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, count);
                    // Flushing each chunk means the file on disk is complete by the time the final
                    // percentage is published and the installer is started.
                    bos.flush();
                    total += count;
                    // 调用进度更新方法
                    if (downloadSize > 0) {
                        // The 100L makes the product a long, so large files do not overflow an
                        // int. For example, 30,000,000 bytes of 50,000,000 gives 3,000,000,000 /
                        // 50,000,000 = 60.
                        publishProgress((int) (total * 100L / downloadSize));
                    }
                    // On cancel the URL is marked free again and the loop stops. AsyncTask then
                    // calls onCancelled instead of onPostExecute.
                    if (isCancelled()) {
                        if (downloadStatus != null) {
                            synchronized (downloadStatus) {
                                downloadStatus.put(downloadUrl, true);
                            }
                        }
                        break;
                    }
                }
                bis.close();
                bos.close();
                // Without a known length no intermediate percentages are sent, so a single 100
                // after the loop starts the install.
                if (downloadSize <= 0 && !isCancelled()) {
                    publishProgress(100);
                }

            } catch (Exception e) {
                // Any exception, including a timeout after 10 seconds, gives the failure text that
                // onPostExecute checks for.
                result = "下载失败";
                e.printStackTrace();
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException e) {
                }
                // The finally block closes the streams again and disconnects on every path, failed
                // ones included.
                if (con != null) {
                    con.disconnect();
                }
            }

            return result;
        }

        /**
         * 当前进度
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            // Runs on the UI thread. Each value updates the title and the bar, and the value 100
            // alone starts the finish-and-install steps below.
            final int progress = values[0];
            // 更新UI（进度条），需要放在主线程中操作
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setText("正在下载:" + progress + "%");
                    loadAppProgressBar.setProgress(progress);
                }
            });

            // 100 arrives exactly once: either from the final chunk when the length is known, or
            // from the single publish after the loop when it is not.
            if (100 == progress) {
                // 完成下载流程并安装
                if (downloadStatus != null) {
                    synchronized (downloadStatus) {
                        downloadStatus.put(downloadUrl, true);
                    }
                }
                // resetDownloadUi also cancels this task. done is set right after it is posted, so
                // onCancelled sees done and stays silent.
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        resetDownloadUi();
                    }
                });
                done = true;
                // 设置完整权限
                String command = "chmod 777 " + targetFile.getAbsolutePath();
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(command);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The installer starts only when the target file exists.
                boolean isSuccess = targetFile != null && targetFile.exists();
                if (isSuccess) {
                    installApk(Utils.getApp(), targetFile);
                }

                // 是否打开状态回传
                if (openAfterDownload) {
                    // Only downloads started for "detail" or "gaoe" report status 100 to the page.
                    WebViewJieTuActivity.this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            String js = "javascript:xyApplication.juge(\"" + escapeJs(downloadUrl) + "\",100,\"" + escapeJs(callbackParam) + "\")";
                            if (WebViewJieTuActivity.this.webView != null) {
                                WebViewJieTuActivity.this.webView.evaluateJavascript(js, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                    }
                                });
                            }
                        }
                    });
                }
            }
        }

        /**
         * 转到安装页面
         */
        private void installApk(final Application app, final File destination) {
            // Below Android N a plain file URI is used. From N on, a content URI from FileProvider
            // is used, with the authority formed from the package name plus ".utilcode.provider";
            // getUriForFile throws if no matching provider is configured.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(destination);
            } else {
                String authority = Utils.getApp().getPackageName() + ".utilcode.provider";
                uri = FileProvider.getUriForFile(Utils.getApp(), authority, destination);
                // Lets the installer read the content URI that this intent carries.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Granting temporary permission to provide the FileProvider path
            Utils.getApp().grantUriPermission(Utils.getApp().getPackageName(),
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from the
            // Application context rather than from an activity.
            app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        /**
         * 任务结束
         */
        @Override
        public void onPostExecute(String s) {
            // Runs only when the task was not cancelled. It always frees the URL for a new
            // download; success needs nothing more because onProgressUpdate already handled it.
            super.onPostExecute(s);
            if (downloadStatus != null) {
                synchronized (downloadStatus) {
                    downloadStatus.put(downloadUrl, true);
                }
            }
            // Only the failure text reaches this branch. It hides the bar, shows the failed title
            // and reports -1.
            if (!"下载完成".equals(s)) {
                if (loadAppProgressBar != null) {
                    loadAppProgressBar.setProgress(0);
                    loadAppProgressBar.setVisibility(View.GONE);
                }
                titleView.setText("下载失败");
                String js = "javascript:xyApplication.juge(\"" + escapeJs(downloadUrl) + "\",-1,\"" + escapeJs(callbackParam) + "\")";
                if (WebViewJieTuActivity.this.webView != null) {
                    WebViewJieTuActivity.this.webView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        }

        @Override
        public void onCancelled() {
            // 下载被取消
            if (!done) {
                // Reached when the user cancelled the download through back or close before it
                // finished. LogMessage is sent on the UI thread, and the page gets -1.
                String errorLog = "取消下载";
                ThreadUtils.runOnUiThread(new LogMessage(errorLog, 0));
                if (downloadStatus != null) {
                    synchronized (downloadStatus) {
                        downloadStatus.put(downloadUrl, true);
                    }
                }
                String js = "javascript:xyApplication.juge(\"" + escapeJs(downloadUrl) + "\",-1,\"" + escapeJs(callbackParam) + "\")";
                if (WebViewJieTuActivity.this.webView != null) {
                    WebViewJieTuActivity.this.webView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        }
    }

    /**
     * The data argument is not read; injectAppToken takes the token from SpUtils.
     */
    @Override
    public void onInit(InitBean data) {
        injectAppToken();
    }

}
