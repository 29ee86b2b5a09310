/*
 * Hosts a web page named by the launching Intent and lets its JavaScript start APK downloads
 * through two bridge objects. onCreate reads Title, Url and isSplash, then initControl configures
 * and loads the WebView. An accepted bridge call stores the address and package in shared fields,
 * checks runtime permissions on API 23 and later, and beginDown either installs an existing file
 * or starts a worker thread that enqueues a DownloadManager request and polls its status. On
 * success the file is installed and listeners are told; for InstallAPP downloads the
 * download-succeeded, install and activation phase reports to H5GAME_URL follow in that order,
 * each later one gated on a ret of 0 in the previous reply.
 */
package com.tencent.tmsecure.dksdk.ad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tmsecure.dksdk.Bean.ReporGdtInfo;
import com.tencent.tmsecure.dksdk.R;
import com.tencent.tmsecure.dksdk.listener.SplashListenerManage;
import com.tencent.tmsecure.dksdk.util.BootReceiver;
import com.tencent.tmsecure.dksdk.util.BootReceiverListener;
import com.tencent.tmsecure.dksdk.util.DownloadListenerManage;
import com.tencent.tmsecure.dksdk.util.DownloadUtils;
import com.tencent.tmsecure.dksdk.util.ReportListenerManage;
import com.tencent.tmsecure.dksdk.util.ToolUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import w.a_2;
import w.f;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebViewActivity extends Activity {

	public static final String TAG = "WebViewActivity -->";
	public ProgressBar bar;

	public WebView mWebView;
	public TextView TitleTv;
	public String Title = "";
	public String Url = "";
	// When true and a splash listener is set, both the Back key and the back button report
	// onAdSkip and finish instead of stepping back through web history.
	public boolean isSplash = false;// 是否由开屏广告打开
	// Starts at 0, so the first bridge call always passes the 2000 ms test; stamped only when a
	// call is accepted.
	public long mExitTime;// 2秒内只能点击一次
	// DownloadUrl and DownloadApk are written by the last accepted bridge call and read later by
	// the download thread and the install receiver.
	public String DownloadUrl;// 下载地址
	public String DownloadApk;// 包名
	// Set true by the download thread before enqueuing and cleared on success, failure or a query
	// exception; while true every bridge call is refused with a toast.
	public boolean isDowning = false;
	public String Posid;// 广告位id
	public String imei;
	// Int array from InstallAPP; the success and activation reports send it as Arrays.toString
	// text such as [1, 2], the install report puts the array itself in the map.
	public int[] CONTEXT;
	public BootReceiver bootReceiver;
	public BroadcastReceiver installBroadcastReceiver;
	// Carries the installAPPS flag across a permission request so onRequestPermissionsResult can
	// resume beginDown with it.
	private boolean pendingInstallAPPS;
	public static final String H5GAME_URL = "https://testgmall.m.qq.com/extfe/reportGdt";// H5游戏上报接口

	// Phase codes go into the report maps as strings, e.g. H5GAME_DOWNLOAD_SUCCEEDED becomes "6".
	public static final int H5GAME_START_DOWNLOAD = 5;// H5-游戏开始下载
	public static final int H5GAME_DOWNLOAD_SUCCEEDED = 6;// H5-游戏下载成功
	public static final int H5GAME_INSTALL = 7;// H5-游戏安装
	public static final int H5GAME_ACTIVATION = 8;// H5-游戏激活

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// imei is read first; receiveMessage must run before initControl because initControl shows
		// Title and loads Url.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_message_layout);
		imei = ToolUtil.getIMEI(WebViewActivity.this);
		receiveMessage();
		initControl();

	}

	@Override
	public void onDestroy() {
		// The install receiver unregisters itself in onReceive but the field keeps it, so this may
		// unregister it a second time; the overridden unregisterReceiver swallows that.
		if (bootReceiver != null) {
			unregisterReceiver(bootReceiver);
		}
		if (installBroadcastReceiver != null) {
			unregisterReceiver(installBroadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When isSplash is true but no splash listener is set, Back falls through to the history
		// branch. Only the Back key is consumed; other keys take the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (isSplash && SplashListenerManage.getInstance().mListener != null) {
				SplashListenerManage.getInstance().mListener.onAdSkip();
				finish();
			} else {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart can run several times across stop and start; the null check keeps a single
		// package add/remove receiver, which stays registered until onDestroy.
		if (bootReceiver == null) {
			bootReceiver = new BootReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			filter.addDataScheme("package");
			registerReceiver(bootReceiver, filter);
		}
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Any Throwable from registration is swallowed and null returned, so callers here never
		// fail on it.
		try {
			return super.registerReceiver(receiver, filter);
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		// Swallows anything thrown, such as the IllegalArgumentException for a receiver that is
		// not registered, so callers need not track registration.
		try {
			super.unregisterReceiver(receiver);
		} catch (Throwable e) {

		}

	}

	public void initControl() {
		// Fills the title from the Title field, wires the back button, configures the WebView,
		// loads Url, and attaches the clients and both JavaScript bridges.
		TitleTv = (TextView) findViewById(R.id.title);
		TitleTv.setText(Title);
		ImageView back = (ImageView) findViewById(R.id.dk_btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same splash rule as the Back key, but the button always finishes, never going
				// back in web history.
				if (isSplash && SplashListenerManage.getInstance().mListener != null) {
					SplashListenerManage.getInstance().mListener.onAdSkip();
				}
				WebViewActivity.this.finish();
			}
		});

		WebView discoverWeb = (WebView) findViewById(R.id.dk_discover_wv);
		mWebView = discoverWeb;
		WebSettings webSettings = mWebView.getSettings();
		// Without settings nothing below runs: no URL is loaded and no bridge is attached.
		if (webSettings == null)
			return;
		webSettings.setTextZoom(100);
		webSettings.setBuiltInZoomControls(true);
		// 允许webview访问文件
		webSettings.setAllowFileAccess(true);
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		try {
			webSettings.setJavaScriptEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean canOpenWindow = false;
		// Multiple windows are supported only on API 19 and below; from API 20 up the value stays
		// false.
		if (android.os.Build.VERSION.SDK_INT <= 19) {
			canOpenWindow = true;
		}

		// 允许 JS 弹窗
		webSettings.setSupportMultipleWindows(canOpenWindow);
		// Mixed content and third-party cookies need API 21 APIs, hence the version checks.
		if (Build.VERSION.SDK_INT >= 21) {
			// 允许加载混合内容
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= 21) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
		}
		if (android.os.Build.VERSION.SDK_INT > 19) {
			discoverWeb.setVerticalScrollBarEnabled(true);
			discoverWeb.setVerticalScrollbarOverlay(true);
			discoverWeb.setLongClickable(true);
			discoverWeb.setScrollbarFadingEnabled(true);
			mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);// 设置负责渲染的线程为硬件加速之类
		}

		webSettings.setJavaScriptEnabled(true);// 这句是必须的，网页有js

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 该函数用来决定在有触摸事件时是否直接获取焦点
		webSettings.setNeedInitialFocus(false);
		// 允许webview访问文件
		webSettings.setAllowFileAccess(true);
		// 设置缓存
		String cacheDirPath = this.mWebView.getContext().getApplicationContext().getDir("database", 0).getPath();

		// Each storage group sits in its own try, so a failure in one still leaves the others
		// applied.
		try {
			webSettings.setDomStorageEnabled(true);
			// 开启 database storage API 功能
			webSettings.setDatabaseEnabled(true);
			webSettings.setDatabasePath(cacheDirPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 开启 Application Caches 功能
			webSettings.setAppCacheEnabled(true);
			// 设置 Application Caches 缓存目录
			webSettings.setAppCachePath(cacheDirPath);
			// 5 * 1024 * 1024 = 5242880 bytes.
			webSettings.setAppCacheMaxSize(5 * 1024 * 1024);// 设置缓存大小，我们设置为5M
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			webSettings.setGeolocationEnabled(true);
			webSettings.setGeolocationDatabasePath(cacheDirPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mWebView.setScrollContainer(false);
		mWebView.loadUrl(Url);
		bar = (ProgressBar) findViewById(R.id.dk_id_progress);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself instead of handing it to
				// another app.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error both the page and the progress bar are hidden, leaving only the
				// title row.
				mWebView.setVisibility(View.GONE);
				bar.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Only 100 is acted on; nothing here shows the bar again after it hides.
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);// 加载完网页进度条消失
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// 在WebView中包含一个如下接口可以实现js调android的具体功能函数：
		mWebView.addJavascriptInterface(new Android(), "Android");
		// The page reaches Android.Android(package, url) for a plain download and
		// android.InstallAPP(...) for a download with phase reports.
		mWebView.addJavascriptInterface(new window(), "android");
	}

	// Plain-download bridge: it passes installAPPS false, so no phase reports follow a successful
	// download.
	@SuppressLint("JavascriptInterface")
	public class Android {
		/**
		 * 调用android直接下载
		 * 
		 */
		@JavascriptInterface
		public void Android(final String packages, final String url) {
			// An empty URL is ignored without a toast or timestamp change.
			if (TextUtils.isEmpty(url)) {
				return;
			}
			// Accepted only if more than 2000 ms passed since the last accepted call and nothing
			// is downloading; e.g. a second call 1500 ms after an accepted one gets the toast.
			if ((System.currentTimeMillis() - mExitTime) > 2000 && !isDowning) {
				DownloadUrl = url;
				DownloadApk = packages;
				mExitTime = System.currentTimeMillis();
				// From API 23 the permission check decides whether to download now or after the
				// user answers; it reads DownloadUrl and DownloadApk set just above.
				if (android.os.Build.VERSION.SDK_INT >= 23) {
					checkAndRequestPermission(false);
				} else {
					beginDown(url, packages, false);
				}
			} else {// 正在下载中
				Toast.makeText(getApplicationContext(), "正在下载中...", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public class window {
		@JavascriptInterface
		public void CheckInstall(String apk) {
			String packaeName = apk;
			String logs = "CheckInstall" + packaeName;
		}

		@JavascriptInterface
		public void InstallAPP(String urls, String packages, String posid, int[] context) {
			if (TextUtils.isEmpty(urls)) {
				return;
			}
			if ((System.currentTimeMillis() - mExitTime) > 2000 && !isDowning) {
				CONTEXT = context;
				Posid = posid;
				DownloadUrl = urls;
				DownloadApk = packages;
				mExitTime = System.currentTimeMillis();
				if (android.os.Build.VERSION.SDK_INT >= 23) {
					checkAndRequestPermission(true);
				} else {
					beginDown(urls, packages, true);
				}
			} else {// 正在下载中
				Toast.makeText(getApplicationContext(), "正在下载中...", Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 点击下载/开始下载
	public void beginDown(String url, String packages, boolean installAPPS) {

		// The name is the MD5 of the URL plus .apk, so a URL always maps to the same file; if that
		// file already exists it is installed rather than downloaded again.
		String apkName = "" + ToolUtil.getMD5(url) + ".apk";
		String aa = "apkName" + apkName;
		// This path matches the public Download directory CreateRequest targets, so the existence
		// check sees finished downloads.
		String fileDest = (Environment.getExternalStorageDirectory() + "/Download/" + apkName);
		ReportListenerManage.getInstance().onAdClick(packages);
		if (ToolUtil.fileIsExists(fileDest)) {
			// The install receiver is registered before the installer is launched so the package
			// broadcast is not missed.
			listenerInstall();
			DownloadUtils.installApk(Uri.parse(fileDest), WebViewActivity.this);
		} else {
			if (ToolUtil.checkDownloadManagerEnable(this)) {
				// A worker thread is used because the status polling blocks until the download
				// ends.
				new Thread(new DownLoadRunnable(WebViewActivity.this, packages, installAPPS)).start();
				Toast.makeText(WebViewActivity.this, "已加入下载队列", Toast.LENGTH_SHORT).show();
				DownloadListenerManage.getInstance().onAdClick(packages, "H5");
				String dd = "onAdClick" + packages;
			} else {
				// With DownloadManager disabled, the user is sent to the app details screen of the
				// downloads provider to enable it.
				Toast.makeText(WebViewActivity.this, "下载管理器被关闭，请打开", Toast.LENGTH_SHORT).show();
				// 打开系统下载管理器应用程序信息详情界面
				Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				localIntent.setData(Uri.fromParts("package", "com.android.providers.downloads", null));
				startActivity(localIntent);
			}
		}
	}

	// Runs on a worker thread and reads DownloadUrl, DownloadApk, isDowning and imei from the
	// activity, so it sees whatever those fields hold while it runs.
	public class DownLoadRunnable implements Runnable {

		public Context mContext;
		public String apk;// 包名
		public boolean mInstallAPP;// 下载成功后是否上报H5游戏事件
		public boolean mInstallAPPS = false;

		public DownLoadRunnable(Context context, String apk, boolean installAPP) {
			this.mContext = context;
			this.apk = apk;
			this.mInstallAPP = installAPP;
		}

		@Override
		public void run() {
			long downloadId = startDownload();
		}

		/**
		 * Allows Wi-Fi and mobile networks and names the file from the MD5 of DownloadUrl,
		 * matching the path beginDown checks.
		 */
		private DownloadManager.Request CreateRequest(String url) {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			String apkName = "" + ToolUtil.getMD5(DownloadUrl) + ".apk";
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
			return request;
		}

		/**
		 * isDowning is set before enqueuing so bridge calls made meanwhile are refused; onDown is
		 * reported with the package, then the call blocks in the polling loop.
		 */
		private long startDownload() {

			long downloadId = 0;
			DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			isDowning = true;
			ReportListenerManage.getInstance().onDown(apk);
			downloadId = dm.enqueue(CreateRequest(DownloadUrl));

			// 查询进度
			queryDownloadProgress(downloadId, dm, mInstallAPP);
			return downloadId;
		}

		/**
		 * Queries the one download by id again and again until it reports SUCCESSFUL or FAILED, or
		 * a query throws; an empty cursor just repeats the query.
		 */
		private void queryDownloadProgress(long downloadId, DownloadManager dm, boolean mInstallAPP) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			boolean downloading = true;
			while (downloading) {
				Cursor cursor = null;
				try {
					cursor = dm.query(query);
					if (cursor != null && cursor.moveToFirst()) {
						switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
						case DownloadManager.STATUS_PENDING:

							// A start-download report goes out on each poll that sees PENDING,
							// provided imei is not empty.
							if (TextUtils.isEmpty(imei)) {
								break;
							}
							h5GameStartDownload();
							break;
						case DownloadManager.STATUS_RUNNING:
							break;
						// Success order: clear the flags, notify both listener managers, register
						// the install receiver, launch the installer, and for InstallAPP downloads
						// send the download-succeeded report.
						case DownloadManager.STATUS_SUCCESSFUL:
							isDowning = false;
							// 下载完成安装APK
							String lastName = "" + ToolUtil.getMD5(DownloadUrl) + ".apk";
							String aa = "apkName" + lastName;
							downloading = false;
							String localFileManage = (Environment.getExternalStorageDirectory() + "/Download/" + lastName);
							DownloadListenerManage.getInstance().onDownloadFinished(DownloadUrl, "H5");
							ReportListenerManage.getInstance().onDownloadFinished(DownloadApk, localFileManage);
							listenerInstall();
							DownloadUtils.installApk(Uri.parse(localFileManage), mContext);
							if (mInstallAPP) {
								// 上报下载成功
								h5GameInitialization();
							}
							break;
						// Failure only clears the flags; no listener is told.
						case DownloadManager.STATUS_FAILED:
							isDowning = false;
							downloading = false;
							break;
						// Any other status, such as paused, keeps the loop polling.
						default:
							downloading = true;
							break;

						}
					}
				} catch (Exception e) {
					// A query exception clears isDowning and leaves the loop through break,
					// skipping the cursor close below.
					isDowning = false;
					e.printStackTrace();
					break;
				}

				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	private void listenerInstall() {
		// Replaces any earlier install receiver with one for package added or replaced broadcasts;
		// it unregisters itself on the first one and reports DownloadApk, the package of the last
		// accepted call.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REPLACED");// 监听安装
		filter.addDataScheme("package");
		if (installBroadcastReceiver != null) {
			unregisterReceiver(installBroadcastReceiver);
		}
		installBroadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				unregisterReceiver(installBroadcastReceiver);
				DownloadListenerManage.getInstance().onInstalled(DownloadApk, "H5");
				String hfd = "onInstalled" + DownloadApk;
				ReportListenerManage.getInstance().onInstalled(DownloadApk);
			}

		};
		registerReceiver(installBroadcastReceiver, filter);

	}

	private void receiveMessage() {
		// With no extras the empty defaults stay; with a bundle lacking a key, getString returns
		// null, so Title or Url can become null.
		try {
			Intent intent = getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Title = (String) bundle.getString("Title");
					Url = (String) bundle.getString("Url");
					isSplash = (boolean) bundle.getBoolean("isSplash", false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@TargetApi(Build.VERSION_CODES.M)
	private void checkAndRequestPermission(boolean installAPPS) {
		List<String> lackedPermission = new ArrayList<String>();
		// Storage write and phone state are both needed; the download starts at once only if
		// neither is missing.
		if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (lackedPermission.size() == 0) {
			beginDown(DownloadUrl, DownloadApk, installAPPS);
		} else {
			// 请求权限方法
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// The flag is saved before requesting so the result callback can resume with it under
			// request code 1024.
			pendingInstallAPPS = installAPPS;
			requestPermissions(requestPermissions, 1024);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result means the request was interrupted; it and any denial below drop the
		// download with no message.
		if (requestCode != 1024 || grantResults.length == 0) {
			return;
		}
		// Every requested permission must be granted; one denial returns without downloading.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		beginDown(DownloadUrl, DownloadApk, pendingInstallAPPS);
	}

	// 游戏H5-下载成功
	private void h5GameInitialization() {
		// Builds the download-succeeded report with imei as both imei and account_id, and hands
		// the map and a callback to a_2's a method with H5GAME_URL.
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("positionId", Posid);
		datas.put("context", Arrays.toString(CONTEXT));
		datas.put("imei", imei);
		datas.put("phase", String.valueOf(H5GAME_DOWNLOAD_SUCCEEDED));
		datas.put("account_id", imei);
		String logs = "positionId==>" + Posid + "  CONTEXT==>" + CONTEXT + "  imei==>" + imei + "  phase==>" + String.valueOf(H5GAME_DOWNLOAD_SUCCEEDED) + "   account_id==>" + imei;
		new a_2(H5GAME_URL).a(datas, new f() {
			@Override
			public void onSuccess(String successInfo) {
				String logInfo = "下载成功回调-->" + successInfo;
				try {
					ReporGdtInfo mReporGdtInfo = new ReporGdtInfo();
					JSONObject object = new JSONObject(successInfo);
					// ret is read only when the reply has a non-null ret field.
					if (!object.isNull("ret")) {
						mReporGdtInfo.setRet(object.getInt("ret"));
					}
					if (mReporGdtInfo.getRet() == 0) {

						// Replaces the BootReceiverListener callback; each later call with a
						// non-empty package sends the install report.
						BootReceiverListener.getInstance().setListener(new BootReceiverListener.BootListener() {
							@Override
							public void listener(String valuePackage) {
								if (!TextUtils.isEmpty(valuePackage)) {
									// 安装
									h5GameInstall();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String failInfo) {
			}

		});
	}

	// 游戏H5-开始下载
	private void h5GameStartDownload() {
		// The start-download report sends context as the constant 3 rather than CONTEXT, and goes
		// through a_2's b method with an Object map.
		Map<String, Object> postDatas = new HashMap<String, Object>();
		postDatas.put("positionId", Posid);
		postDatas.put("context", 3);
		postDatas.put("imei", imei);
		postDatas.put("phase", String.valueOf(H5GAME_START_DOWNLOAD));
		postDatas.put("account_id", imei);
		a_2 netUtils = new a_2(H5GAME_URL);
		String logInfo = "postDatas传参-->" + postDatas.toString();
		netUtils.b(postDatas, new f() {
			@Override
			public void onSuccess(String successInfo) {
				String logInfo = "开始下载回调-->" + successInfo;
				try {
					ReporGdtInfo mReporGdtInfo = new ReporGdtInfo();
					JSONObject object = new JSONObject(successInfo);
					if (!object.isNull("ret")) {
						mReporGdtInfo.setRet(object.getInt("ret"));
					}
					// The reply is parsed, but its ret changes nothing here.
					mReporGdtInfo.getRet();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String failInfo) {
			}
		});
	}

	// 游戏H5-游戏安装
	private void h5GameInstall() {
		// The install report puts the CONTEXT array itself into the map.
		Map<String, Object> postDatas = new HashMap<String, Object>();
		postDatas.put("positionId", Posid);
		postDatas.put("context", CONTEXT);
		postDatas.put("imei", imei);
		postDatas.put("phase", String.valueOf(H5GAME_INSTALL));
		postDatas.put("account_id", imei);
		String logs = "positionId==>" + Posid + "  CONTEXT==>" + CONTEXT + "  imei==>" + imei + "  phase==>" + String.valueOf(H5GAME_DOWNLOAD_SUCCEEDED) + "   account_id==>" + imei;
		new a_2(H5GAME_URL).b(postDatas, new f() {
			@Override
			public void onSuccess(String successInfo) {
				String logInfo = "安装回调-->" + successInfo;
				try {
					ReporGdtInfo mReporGdtInfo = new ReporGdtInfo();
					JSONObject object = new JSONObject(successInfo);
					if (!object.isNull("ret")) {
						mReporGdtInfo.setRet(object.getInt("ret"));
					}
					// A ret of 0 in the install reply triggers the activation report, the last
					// step of the chain.
					if (mReporGdtInfo.getRet() == 0) {// 安装成功-激活
						h5GameActivation();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String failInfo) {
			}

		});
	}

	// 游戏H5-游戏激活
	private void h5GameActivation() {
		// Activation repeats the success report's map layout with phase 8; its reply is parsed but
		// nothing follows it.
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("positionId", Posid);
		datas.put("context", Arrays.toString(CONTEXT));
		datas.put("imei", imei);
		datas.put("phase", String.valueOf(H5GAME_ACTIVATION));
		datas.put("account_id", imei);
		String logs = "positionId==>" + Posid + "  CONTEXT==>" + CONTEXT + "  imei==>" + imei + "  phase==>" + String.valueOf(H5GAME_DOWNLOAD_SUCCEEDED) + "   account_id==>" + imei;
		a_2 netUtils = new a_2(H5GAME_URL);
		netUtils.a(datas, new f() {
			@Override
			public void onSuccess(String successInfo) {
				String logInfo = "激活回调-->" + successInfo;
				try {
					ReporGdtInfo mReporGdtInfo = new ReporGdtInfo();
					JSONObject object = new JSONObject(successInfo);
					if (!object.isNull("ret")) {
						mReporGdtInfo.setRet(object.getInt("ret"));
					}
					int ret = mReporGdtInfo.getRet();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String failInfo) {
			}

		});
	}
}
