/*
 * Takes one sign-in task from checking whether its target app is installed, through downloading
 * and copying the APK, to waiting for the install to finish, and reports each stage to the
 * StepListener with a TaskStateCodes value. run does the work; between stages it calls the
 * inherited execute and returns the SignTaskDetail as it stands whenever execute returns false.
 * createResult reloads the saved detail and savedStep, and onStepEnd stores them again, so a later
 * run can reuse an APK path kept in the detail's description. DownloadProgressListener sends
 * download progress back through this step's extras, state and waiting fields.
 */
package app.sign.task.flow;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.sign.SignTaskInfo;
import com.yj.mcsdk.module.sign.detail.task.SignTaskDetail;
import com.yj.mcsdk.module.sign.detail.task.SignTaskItem;
import com.yj.mcsdk.module.sign.detail.task.TaskBreakPoint;
import com.yj.mcsdk.task.StepStatus;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.overlay.http.DownloadRequest;
import app.cache.prefs.CachedSharedPreferences;

import app.overlay.http.DownloadFactory;
import app.overlay.module.apk.ApkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppInstallStep extends Step {

	/**
	 * One map kept for the life of the step; DownloadProgressListener overwrites its "downloaded"
	 * entry and republishes the same instance on every progress event.
	 */
	public Map<String, String> extras = new HashMap<String, String>();
	/**
	 * Breakpoint that onStepEnd saves under "sign_key_step". createResult reloads it with a
	 * default of 0; run sets it to downloadApp once a usable APK path exists, and to installApp
	 * after the installed report.
	 */
	public int savedStep;

	/**
	 * Accepts only when the base check passes, a detail carrying task info is given, and that
	 * package is already installed. Both arguments are cast first, so an argument of the wrong
	 * type throws ClassCastException.
	 */
	@Override
	public boolean isValidInput(Object input, Object extra) {
		SignTaskItem task = (SignTaskItem) input;
		SignTaskDetail status = (SignTaskDetail) extra;
		return super.isValidInput(task, status)
				&&status!=null
				&&status.getTaskInfo()!=null
				&&ApkUtils.isInstalled(status.getTaskInfo().getSignInApkPackageName());
	}

	/**
	 * Succeeds only for a non-empty package name that is installed while the step is still active;
	 * a null result gives false.
	 */
	@Override
	public boolean checkResult(Object result) {
		SignTaskDetail status = (SignTaskDetail) result;
		SignTaskInfo app = status!=null?status.getTaskInfo():null;
		boolean installed  = app != null && !TextUtils.isEmpty(app.getSignInApkPackageName())
				&&ApkUtils.isInstalled(app.getSignInApkPackageName())
				&&isActive();
		return  installed;
	}

	/**
	 * Reloads savedStep and the detail stored under this step's key; with nothing stored it
	 * returns null and run starts from a fresh detail.
	 */
	@Override
	public Object createResult(Task context, Object input) {
		SignTaskItem task = (SignTaskItem) input;
		savedStep = getPrimaryResult().getInt("sign_key_step", 0);
		return (SignTaskDetail) getPrimaryResult().getSerializable("AppInstallAction", null);
	}

	@Override
	public Object run(Object input, Object extra, Task context, StepListener runner) {

		SignTaskItem task = (SignTaskItem) input;
		SignTaskDetail status = (SignTaskDetail) extra;
		if (task == null || task.getTaskInfo()==null)
			return null;
		if(!execute(runner, context, task, status))
			return status;
		SignTaskInfo taskInfo = task.getTaskInfo();
		String packageName = taskInfo.getSignInApkPackageName();
		String url = taskInfo.getSignInApkUrl();
		if(!TextUtils.isEmpty(packageName) ){
			// A detail from an earlier run is reused rather than replaced, which keeps its
			// description, the local APK path.
			if (status == null)
				status = new SignTaskDetail();
			status.setTaskInfo(taskInfo);
			runner.onStatusChanged(context, task, status, state,
					StepStatus.progress(String.format("开始检查%s的安装状况", taskInfo.getTaskName()), TaskStateCodes.CHECK_TARGET_APP_INSTALL_CONDITION), waiting);
			if(!execute(runner, context, task, status))
				return status;
			// An app that is already installed skips download and install and goes straight to the
			// installed report below.
			if (!ApkUtils.isInstalled(packageName)) {
				if(!execute(runner, context, task, status))
					return status;
				// The description doubles as the APK path; a file from an earlier run is reused
				// only if it still exists and parses as an APK.
				String path = status.getDescription();
				boolean isValidFile = false;
				if (!TextUtils.isEmpty(path)) {
					File apk = new File(path);
					isValidFile = apk.exists()&&isValidApk(apk);
				}
				// Starts true so that a valid cached file goes straight to install. When the step
				// is inactive the download is skipped too, and the empty-path check below ends the
				// run if no file is known.
				boolean downloaded = true;
				if (!isValidFile
						&& isActive()
						) {
					downloaded = false;
					runner.onStatusChanged(context, task, status, state,
							StepStatus.progress(String.format("开始下载%s", task.getTaskInfo().getTaskName()), TaskStateCodes.DOWNLOAD_TASK_STATE), waiting);
					if(execute(runner, context, task, status)) {
						String downloadPath =  null;
						// Downloads into internal app storage; copyAndInstall later copies the
						// file into the external files directory.
						String destDir = ActivityTracker.application.getFilesDir().getPath();
						try {
							DownloadRequest.Builder builder = DownloadFactory.newRequest(url);
							builder.destination = destDir;
							builder.url = url;
							builder.progressListener = new DownloadProgressListener(AppInstallStep.this, runner, context, task, status);
							downloadPath = builder.download();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Stays true when download() gives no path, so a thrown exception or an
						// empty result still reports failure. Only a returned path whose file is
						// missing sends no report, and in both cases downloaded stays false and
						// run returns at the check below.
						boolean fileExists = true;

						if(!TextUtils.isEmpty(downloadPath)){
							File apk = new File(downloadPath);
							fileExists = apk.exists();

							if(fileExists && isValidApk(apk)){
								downloaded = true;
								status.setDescription(downloadPath);
							}
						}
						// 下载结果文件不存在时不上报下载状态
						if (fileExists) {
							if(downloaded) {
								runner.onStatusChanged(context, task, status, state,
										StepStatus.progress(String.format("%S下载成功",
												status.getTaskInfo().getTaskName()), TaskStateCodes.DOWNLOAD_APP_STORE_SUCCESS), waiting);
							}
							else{
								runner.onStatusChanged(context, task, status, state,
										StepStatus.error(String.format("%S下载失败",
												status.getTaskInfo().getTaskName()), TaskStateCodes.ERROR), waiting);
							}
						}
					}
				}
				boolean installed = downloaded;
				if(!execute(runner, context, task, status)||!installed||!execute(runner, context, task, status))
					return status;
				// Reached only with a usable APK: either a valid cached file, or a download that
				// passed isValidApk.
				savedStep = TaskBreakPoint.downloadApp.value;
				if(!execute(runner, context, task, status))
					return status;
				String localPath = status.getDescription();
				File installFile = TextUtils.isEmpty(localPath) ? null : new File(localPath);

				// An inactive step with no known file ends here, so installation never starts.
				if (installFile == null)
					return status;
				runner.onStatusChanged(context, task, status, state,
						StepStatus.progress(String.format("正在安装%S", taskInfo.getTaskName()), TaskStateCodes.START_INSTALL_APP), waiting);
				if(!execute(runner, context, task, status))
					return status;

				// Blocks until the install wait in copyAndInstall ends or the step stops.
				installed = copyAndInstall(installFile, packageName);

				// The install time is stored whatever the result; it is -1 when the package is not
				// found.
				long installTS = getLastUpdateTime(taskInfo.getSignInApkPackageName());
				getPrimaryResult().editor.putLong("sign_install_time", installTS).commit();

				// A step that stopped during install returns without sending an error report.
				if(!isActive())
					return status;

				if (!installed) {
					runner.onStatusChanged(context, task, status, state,
							StepStatus.error(String.format("%s尚未安装完成", taskInfo.getTaskName()), TaskStateCodes.ERROR), waiting);
					return status;
				}

			}
			if(!execute(runner, context, task, status))
				return status;
			runner.onStatusChanged(context, task, status, state,
					StepStatus.progress(String.format("%s已经安装完成", taskInfo.getTaskName()), TaskStateCodes.INSTALL_APP_STORE_SUCCESS), waiting);

			if(!execute(runner, context, task, status))
				return status;

			// The installApp breakpoint is set only after the installed report has been sent.
			savedStep = TaskBreakPoint.installApp.value;
			execute(runner, context, task, status);
			return status;
		}

		return null;
	}

	/**
	 * Reads PackageInfo.lastUpdateTime, milliseconds since the epoch, for the package; the -1
	 * default is returned when the package is not installed.
	 */
	public final long getLastUpdateTime(String packageName) {
		long lastUpdateTime = -1;
		try {
			PackageManager pm = ActivityTracker.application.getPackageManager();

			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			lastUpdateTime = packageInfo.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return lastUpdateTime;
	}

	/**
	 * Skips saving when the task has no info. Otherwise it puts the detail, savedStep and the
	 * current install time on one editor, and the single commit at the end writes them.
	 */
	@Override
	public void onStepEnd(Task context, Object input, Object result,
			boolean success) {
		SignTaskItem task = (SignTaskItem) input;
		SignTaskDetail status = (SignTaskDetail) result;
		if(task == null || task.getTaskInfo()==null)
			return;
		CachedSharedPreferences.Editor editor = getPrimaryResult().editor;
		editor.putValue("AppInstallAction", status);
		editor.putInt("sign_key_step", savedStep)
				.putLong("sign_install_time", getLastUpdateTime(task.getTaskInfo().getSignInApkPackageName()))
				.commit();
	}

	/**
	 * The ping runs on every start, before the null check; the stored install time is refreshed
	 * only when the detail has task info.
	 */
	@Override
	public void onStepStart(Task context, Object input, Object result, StepState state) {
		SignTaskItem task = (SignTaskItem) input;
		SignTaskDetail status = (SignTaskDetail) result;

		DownloadFactory.ping("http://api.sdk.example/api/aso/task/boost");

		if(status == null || status.getTaskInfo()==null)
			return;
		getPrimaryResult().editor.putLong("sign_install_time", getLastUpdateTime(status.getTaskInfo().getSignInApkPackageName()))
				.commit();
	}

	/**
	 * Parses the archive with getPackageArchiveInfo; a file that does not parse, has no package
	 * name, or throws gives false.
	 */
	public final boolean isValidApk(File installFile) {
		try {
			PackageInfo i = ActivityTracker.application.getPackageManager().getPackageArchiveInfo(installFile.getPath(), 0);
			if (!TextUtils.isEmpty(i != null ? i.packageName : null))
				return true;
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Copies source into the external files directory under the same name. If the copy parses as
	 * an APK the result is true. When ApkUtils.isInstalledFile(dest) returns true it also waits,
	 * first while a tracked activity is alive, then until the package shows as installed. It
	 * returns false if the step stops or if an activity becomes alive again before the install
	 * shows.
	 */
	public final boolean copyAndInstall(File source, String packageName) {
		// 存储到本地目录: the app's own external folder, which the installer reads and other apps don't write
		File dest = new File(ActivityTracker.application.getExternalFilesDir(null), source.getName());

		if (source.exists()) {
			// An old copy is deleted and FileOutputStream creates the file again; otherwise any
			// missing parent folders are created first.
			if (dest.exists()) {
				dest.delete();
			} else {
				File parent = dest.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				try {
					dest.createNewFile();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try (FileInputStream inputStream = new FileInputStream(source);
				 FileOutputStream outputStream = new FileOutputStream(dest)) {
				// Copies in 5120-byte chunks. A step that stops mid-copy leaves a partial file,
				// which the isValidApk check below still examines.
				byte[] bytes = new byte[5120];
				while (true) {
					int bytesRead = inputStream.read(bytes);
					if ((bytesRead != -1) && isActive()) {
						outputStream.write(bytes, 0, bytesRead);
					} else {
						break;
					}
				}
				if (isActive()) {
					outputStream.flush();
				}
				outputStream.close();
				inputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		boolean ret = false;
		if (dest.exists() && isValidApk(dest)) {
			ret = true;
			if (ApkUtils.isInstalledFile(dest)) {
				// Polls every 200 ms while a tracked activity is alive, so the wait for
				// installation starts only after no tracked activity is alive.
				while (ActivityTracker.isActivityAlive()&&isActive()) {
					synchronized (this) {
						try {
							wait(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				if(!isActive())
					return false;
				// Polls every 200 ms for the package. An interrupt or a still-absent activity
				// continues polling; if an activity is alive again it falls through to return
				// false.
				while (!ApkUtils.isInstalled(packageName)&&isActive()) {
					synchronized (this) {
						try {
							wait(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
							continue;
						}
						if(!ActivityTracker.isActivityAlive())
							continue;
					}
					return false;
				}
			}
		}
		return ret;
	}

	/**
	 * This key also names the preference entry that createResult and onStepEnd use for the detail.
	 */
	@Override
	public String getKey() {
		return "AppInstallAction";
	}
}
