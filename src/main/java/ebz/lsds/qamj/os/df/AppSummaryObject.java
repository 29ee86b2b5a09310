/*
 * Models an offer-wall ad summary: app identity, ad texts, points and reward settings, task steps,
 * a link URL and its form, plus an optional extra-task list. toJson and fromJson map the fields to
 * single-character keys a to z and 1, with the extra-task list nested as its own JSON array text
 * under s. The ad's download and task status are not stored; they are fetched on demand by
 * reflection from the class that DiyOfferWallClient.loadedClassName names. buildDescription
 * assembles a readable report from the fields and those two lookups, which both toString and the
 * detail subclass reuse.
 */
package ebz.lsds.qamj.os.df;

import app.offers.proxy.callback.DiyOfferWallClient;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import app.bootstrap.AppHelper;

/**
 * 应用推荐摘要信息
 */
@SuppressWarnings("deprecation")
public class AppSummaryObject implements Serializable {
	public int adId; // 广告id
	public AppExtraTaskObjectList extraTaskList; // 追加任务列表
	public String iconUrl; // 广告图标url
	public String appName; // 应用名称
	public String packageName; // 应用包名
	public int versionCode; // 版本code
	public String adTitle; // 广告标题
	public String adSlogan; // 广告标语
	public String appSize; // 广告大小
	public int points; // 广告积分
	public String pointsUnit; // 积分单位
	public int rewardPoints; // 广告激励积分
	/**
	 * buildDescription labels 3 and 5; other values print as an empty type.
	 */
	public int actionType; // 广告类型，
	public int rewardStatus; // 广告激励状态
	/**
	 * Only carried through JSON under key 1; no accessor is shown.
	 */
	public String extraInfo;
	public int stepCount; // 任务步骤数
	public String taskSteps; // 任务步骤描述
	public String subtitle; // 副标题
	/**
	 * Selects how url is used: 0 and 1 feed the two deprecated URL getters, and 0, 1 and 2 have
	 * labels in buildDescription.
	 */
	public int adForm; // 广告的形式
	public String url; // 跳转的url
	public int rewardsCount; // 今日获奖数
	public int pointsLimit; // 广告积分上限
	public String rewardText; // 积分显示文本
	public int delay; // 广告的延时时间
	public int duration; // 广告的执行时长
	public String hint; // 任务的描述
	public int dailyRewardCap; // 单日激励上限

	public String toJson() {
		// Each field has a fixed key letter that fromJson reads back. Changing a letter here
		// without changing it there makes previously stored strings lose that field.
		JSONObject jo = new JSONObject();
		try {
			jo.put("a", pointsUnit);
		} catch (Throwable e) {
		}

		try {
			jo.put("b", adId);
		} catch (Throwable e) {
		}

		try {
			jo.put("c", rewardPoints);
		} catch (Throwable e) {
		}

		try {
			jo.put("d", packageName);
		} catch (Throwable e) {
		}

		try {
			jo.put("e", versionCode);
		} catch (Throwable e) {
		}

		try {
			jo.put("f", adTitle);
		} catch (Throwable e) {
		}

		try {
			jo.put("g", appName);
		} catch (Throwable e) {
		}

		try {
			jo.put("h", iconUrl);
		} catch (Throwable e) {
		}

		try {
			jo.put("i", adSlogan);
		} catch (Throwable e) {
		}

		try {
			jo.put("j", appSize);
		} catch (Throwable e) {
		}

		try {
			jo.put("k", points);
		} catch (Throwable e) {
		}

		try {
			jo.put("l", adForm);
		} catch (Throwable e) {
		}

		try {
			jo.put("m", url);
		} catch (Throwable e) {
		}

		try {
			jo.put("n", rewardText);
		} catch (Throwable e) {
		}

		try {
			jo.put("o", taskSteps);
		} catch (Throwable e) {
		}

		try {
			jo.put("p", hint);
		} catch (Throwable e) {
		}

		try {
			jo.put("q", subtitle);
		} catch (Throwable e) {
		}

		try {
			jo.put("r", rewardStatus);
		} catch (Throwable e) {
		}

		// Written only when a list exists. Because the list's toJson returns null when empty, an
		// empty list also leaves s absent.
		if (extraTaskList != null) {
			String ext_task_json = extraTaskList.toJson();
			try {
				jo.put("s", ext_task_json);
			} catch (Throwable e) {
			}
		}

		try {
			jo.put("t", actionType);
		} catch (Throwable e) {
		}

		try {
			jo.put("u", stepCount);
		} catch (Throwable e) {
		}

		try {
			jo.put("v", pointsLimit);
		} catch (Throwable e) {
		}

		try {
			jo.put("w", rewardsCount);
		} catch (Throwable e) {
		}

		try {
			jo.put("x", dailyRewardCap);
		} catch (Throwable e) {
		}

		try {
			jo.put("y", duration);
		} catch (Throwable e) {
		}

		try {
			jo.put("z", delay);
		} catch (Throwable e) {
		}

		try {
			jo.put("1", extraInfo);
		} catch (Throwable e) {
		}

		return jo.toString();
	}

	/**
	 * Fallbacks differ by field. pointsUnit falls back to an empty string. adId, rewardPoints,
	 * versionCode, points and adForm fall back to -1. rewardStatus and the fields after s fall
	 * back to 0. Text that is not a JSON object throws at parse and changes nothing.
	 */
	public void fromJson(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			pointsUnit = AppHelper.optString(jo, "a", "");
			adId = AppHelper.optInt(jo, "b", -1);
			rewardPoints = AppHelper.optInt(jo, "c", -1);
			packageName = AppHelper.optString(jo, "d", null);
			versionCode = AppHelper.optInt(jo, "e", -1);
			adTitle = AppHelper.optString(jo, "f", null);
			appName = AppHelper.optString(jo, "g", null);
			iconUrl = AppHelper.optString(jo, "h", null);
			adSlogan = AppHelper.optString(jo, "i", null);
			appSize = AppHelper.optString(jo, "j", null);
			points = AppHelper.optInt(jo, "k", -1);
			adForm = AppHelper.optInt(jo, "l", -1);
			url = AppHelper.optString(jo, "m", null);
			rewardText = AppHelper.optString(jo, "n", null);
			// Assigned directly, so the br-to-newline replacement done by setTaskSteps is not
			// applied to text read from JSON.
			taskSteps = AppHelper.optString(jo, "o", null);
			hint = AppHelper.optString(jo, "p", null);
			subtitle = AppHelper.optString(jo, "q", null);
			rewardStatus = AppHelper.optInt(jo, "r", 0);
			String extra_task_json = AppHelper.optString(jo, "s", null);
			// An existing list object is reused and refilled in place, so any holder of that
			// object sees the new tasks. With no s key, the old list is kept as is.
			if (extra_task_json != null) {
				if (extraTaskList == null)
					extraTaskList = new AppExtraTaskObjectList();
				extraTaskList.fromJson(extra_task_json);
			}
			actionType = AppHelper.optInt(jo, "t", 0);
			stepCount = AppHelper.optInt(jo, "u", 0);
			pointsLimit = AppHelper.optInt(jo, "v", 0);
			rewardsCount = AppHelper.optInt(jo, "w", 0);
			dailyRewardCap = AppHelper.optInt(jo, "x", 0);
			duration = AppHelper.optInt(jo, "y", 0);
			delay = AppHelper.optInt(jo, "z", 0);
			extraInfo = AppHelper.optString(jo, "1", null);
		} catch (JSONException e) {
		}
	}

	/**
	 * 获取广告积分上限
	 * 
	 * @return 广告积分上限
	 */
	public int getPointsLimit() {
		return pointsLimit;
	}

	/**
	 * 设置广告积分上限
	 * 
	 * @param limit
	 *            广告的积分上限
	 */
	public void setPointsLimit(int limit) {
		pointsLimit = limit;
	}

	/**
	 * 获取广告的激励文本描述
	 * 
	 * @return 广告的激励文本描述
	 */
	public String getRewardText() {
		return rewardText;
	}

	/**
	 * 设置广告的激励文本描述
	 * 
	 * @param rewardText
	 *            广告界面显示的文本字段
	 */
	public void setRewardText(String rewardText) {
		this.rewardText = rewardText;
	}

	/**
	 * 设置追加任务状态信息
	 * 
	 * @param extList
	 *            追加任务序列
	 */
	public void setExtraTaskList(AppExtraTaskObjectList extList) {
		this.extraTaskList = extList;
	}

	/**
	 * 获取广告的激励状态信息
	 * 
	 * @return 广告的激励状态信息
	 */
	public int getRewardStatus() {
		return rewardStatus;
	}

	/**
	 * 设置广告的激励状态信息
	 * 
	 * @param rewardStatus
	 *            广告的激励状态
	 */
	public void setRewardStatus(int rewardStatus) {
		this.rewardStatus = rewardStatus;
	}

	/**
	 * 获取广告下载状态
	 * 
	 * @return 广告下载状态，未下载：0；下载完成：1；下载中：2；
	 */
	public int getAdDownloadStatus() {
		// Loads the class named by DiyOfferWallClient.loadedClassName through DiyOfferWallClient's
		// class loader. It then calls a getAdDownloadStatus(int) method with adId and parses the
		// result's text as an int. The receiver is null, so the method must be static. A missing
		// class or method, a failing call, or non-numeric text all land in the catch and leave the
		// default 0.
		int ret = 0;
		try {
			Class<?> clz = DiyOfferWallClient.class.getClassLoader()
					.loadClass(DiyOfferWallClient.loadedClassName);
			Method m = clz.getMethod("getAdDownloadStatus", int.class);
			Object o = m.invoke(null, adId);
			if (o != null) {
				ret = Integer.parseInt(o.toString());
			}
		} catch (Throwable ex) {

		}
		return ret;
	}

	/**
	 * 获取广告的完成状态
	 * 
	 * @return 广告的完成状态，广告已完成：2；广告未完成：1；广告有追加任务：4；
	 */
	public int getAdTaskStatus() {
		// Same reflective lookup as the download status, but with default 1. For example, a
		// returned value whose text is 4 becomes 4, which buildDescription labels as having extra
		// tasks.
		int ret = 1;
		try {
			Class<?> clz = DiyOfferWallClient.class.getClassLoader()
					.loadClass(DiyOfferWallClient.loadedClassName);
			Method m = clz.getMethod("getAdTaskStatus", int.class);
			Object o = m.invoke(null, adId);
			if (o != null) {
				ret = Integer.parseInt(o.toString());
			}
		} catch (Throwable ex) {
		}
		return ret;
	}

	/**
	 * 获取广告积分
	 * 
	 * @return 广告积分
	 */
	public int getPoints() {
		return points;
	}

	/**
	 * 获取类型广告id
	 * 
	 * @return 广告id
	 */
	public int getAdId() {
		return adId;
	}

	/**
	 * 获取广告标题
	 * 
	 * @return 广告标题
	 */
	public String getAdTitle() {
		return adTitle;
	}

	/**
	 * 获取应用包名
	 * 
	 * @return 应用包名
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * 获取应用的版本code
	 * 
	 * @return 版本code
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * 获取应用的图标url
	 * 
	 * @return 应用图标url
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * 获取应用大小
	 * 
	 * @return 应用大小
	 */
	public String getAppSize() {
		return appSize;
	}

	/**
	 * 获取应用广告标语
	 * 
	 * @return 广告标语
	 */
	public String getAdSlogan() {
		return adSlogan;
	}

	/**
	 * 获取应用名称
	 * 
	 * @return 应用名称
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * 获取广告的类型
	 * 
	 * @return 广告类型，体验类型：3，注册类型：5
	 */
	@Deprecated
	public int getActionType() {
		return actionType;
	}

	/**
	 * 获取apk下载广告的apk下载url地址
	 * 
	 * @return apk文件的下载地址
	 */
	@Deprecated
	public String getApkDownloadUrl() {
		// Returns url only when adForm is 0. For adForm 2, both this and getGoogleAdDownloadUrl
		// return null, leaving getUrl as the only way to read it.
		return this.adForm == 0 ? url : null;
	}

	/**
	 * 获取跳转google play的广告的跳转url
	 * 
	 * @return googleplay的跳转url地址
	 */
	@Deprecated
	public String getGoogleAdDownloadUrl() {
		return this.adForm == 1 ? url : null;
	}

	/**
	 * 获取任务执行步骤
	 * 
	 * @return 任务执行步骤
	 */
	public String getTaskSteps() {
		return taskSteps;
	}

	/**
	 * 获取追加任务列表
	 * 
	 * @return 追加任务列表
	 */
	public AppExtraTaskObjectList getExtraTaskList() {
		return extraTaskList;
	}

	/**
	 * 获取广告都少个任务步骤
	 * 
	 * @return 广告都有多少任务步骤
	 */
	public int getStepCount() {
		return stepCount;
	}

	/**
	 * 设置积分任务的camptaintype
	 * 
	 * @param camptaintype
	 *            任务的类型值
	 */
	@Deprecated
	public void setActionType(int camptaintype) {
		actionType = camptaintype;
	}

	/**
	 * 设置积分任务的广告id
	 * 
	 * @param orderid
	 *            任务的广告id
	 */
	public void setAdId(int orderid) {
		adId = orderid;
	}

	/**
	 * 设置积分任务的广告标题
	 * 
	 * @param offertitle
	 *            任务的广告标题
	 */
	public void setAdTitle(String offertitle) {
		adTitle = offertitle;
	}

	/**
	 * 设置积分任务的应用名称
	 * 
	 * @param appname
	 *            应用名称
	 */
	public void setAppName(String appname) {
		appName = appname;
	}

	/**
	 * 设置积分任务的包名
	 * 
	 * @param packagename
	 *            应用的包名
	 */
	public void setPackageName(String packagename) {
		packageName = packagename;
	}

	/**
	 * 设置应用的版本号
	 * 
	 * @param version
	 *            应用的版本号
	 */
	public void setVersionCode(int version) {
		versionCode = version;
	}

	/**
	 * 设置积分任务的广告标语
	 * 
	 * @param adslogan
	 *            任务的广告标语
	 */
	public void setAdSlogan(String adslogan) {
		adSlogan = adslogan;
	}

	/**
	 * 设置积分任务积分值
	 * 
	 * @param points
	 *            任务值
	 */
	public void setPoints(int points) {
		this.points = points;
	}

	/**
	 * 设置任务的步骤描述，&lt;br&gt; 会被替换为换行符
	 * 
	 * @param tasksteps
	 *            任务的步骤描述内容
	 */
	public void setTaskSteps(String tasksteps) {
		// Every literal br tag becomes a newline, so step1<br>step2 is stored as two lines. A null
		// argument throws NullPointerException, since replace is called on it.
		taskSteps = tasksteps.replace("<br>", "\n");
	}

	/**
	 * 设置广告有多少个任务步骤
	 * 
	 * @param stepcount
	 *            任务的任务步骤数量
	 */
	public void setStepCount(int stepcount) {
		stepCount = stepcount;
	}

	/**
	 * 设置任务的子标题
	 * 
	 * @param subtitle
	 *            任务的子标题
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * 获取任务子标题
	 * 
	 * @return 任务的子标题
	 */
	public String getSubtitle() {
		return this.subtitle;
	}

	/**
	 * 设置任务的广告形式
	 * 
	 * @param ptrformid
	 *            广告形式的id值
	 */
	public void setAdForm(int ptrformid) {
		this.adForm = ptrformid;
	}

	/**
	 * 获取广告所属的广告形式
	 * 
	 * @return 任务的广告形式
	 */
	public int getAdForm() {
		return this.adForm;
	}

	/**
	 * 设置广告的点击url地址
	 * 
	 * @param redirecturl
	 *            广告的点击url地址
	 */
	public void setUrl(String redirecturl) {
		this.url = redirecturl;
	}

	/**
	 * 获取广告的跳转url
	 * 
	 * @return 广告的跳转url
	 */
	public String getUrl() {
		return this.url;
	}

	/**
	 * 获取广告的上限
	 * 
	 * @return 广告的每天上限
	 */
	public int getDailyRewardCap() {
		return dailyRewardCap;
	}

	/**
	 * 设置广告的延时时间
	 * 
	 * @param delay
	 *            广告的延时时间
	 */
	public void setDelay(int delay) {
		this.delay = delay;
	}

	/**
	 * 获取广告的延时时间
	 * 
	 * @return 广告的延时时间
	 */
	public int getDelay() {
		return this.delay;
	}

	/**
	 * 设置广告的执行时间
	 * 
	 * @param duration
	 *            执行时间
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * 获取广告的执行时间
	 * 
	 * @return duration
	 */
	public int getDuration() {
		return this.duration;
	}

	/**
	 * 设置广告的提示文本描述
	 * 
	 * @param hint
	 *            广告的提示文本内容
	 */
	public void setHint(String hint) {
		this.hint = hint;
	}

	/**
	 * 获取广告的提示文本描述
	 * 
	 * @return 广告的提示文本内容
	 */
	public String getHint() {
		return this.hint;
	}

	public void setRewardsCount(int count) {
		this.rewardsCount = count;
	}

	/**
	 * 获取今天已经获得奖励的用户数
	 * 
	 * @return 获取广告下获奖数
	 */
	public int getRewardsCount() {
		return this.rewardsCount;
	}

	/**
	 * 设置积分单位
	 * 
	 * @param unit
	 *            积分单位值
	 */
	public void setPointsUnit(String unit) {
		pointsUnit = unit;
	}

	/**
	 * 获取积分单位
	 * 
	 * @return 积分单位值
	 */
	public String getPointsUnit() {
		return pointsUnit;
	}

	/**
	 * 设置广告激励积分
	 * 
	 * @param rewardpoints
	 *            广告激励积分
	 */
	public void setRewardPoints(int rewardpoints) {
		rewardPoints = rewardpoints;
	}

	/**
	 * 获取广告激励积分
	 * 
	 * @return 广告激励积分
	 */
	public int getRewardPoints() {
		return rewardPoints;
	}

	public void setDailyRewardCap(int cap) {
		this.dailyRewardCap = cap;
	}

	/**
	 * 生成以 header 开头的广告描述文本
	 * 
	 * @hide
	 */
	public StringBuilder buildDescription(String header) {
		// Holds this object's monitor while reading fields, and the two reflective status lookups
		// run inside it. Any Throwable while building is swallowed and the partly filled builder
		// is returned, so the text may stop midway.
		synchronized (this) {
			StringBuilder sb = new StringBuilder();
			try {
				String ad_status = "";
				// Task status codes other than 1, 2 and 4 leave the label empty.
				switch (getAdTaskStatus()) {
				case 1:
					ad_status = "未完成";
					break;
				case 2:
					ad_status = "已完成";
					break;
				case 4:
					ad_status = "有追加任务";
					break;
				}

				String ad_type = "";
				switch (actionType) {
				case 3:
					ad_type = "体验类型";
					break;
				case 5:
					ad_type = "注册类型";
					break;
				}

				String url_type = "";
				switch (adForm) {
				case 0:
					url_type = "下载安装形式";
					break;
				case 1:
					url_type = "跳转到googleplay形式";
					break;
				case 2:
					url_type = "跳转到网页形式";
					break;
				// Unlike the other switches, an unmatched adForm still gets a label, for example
				// the -1 that fromJson assigns when key l is missing.
				default:
					url_type = "未知形式，本sdk暂时不支持";
				}
				String ad_download_status = "";
				// Download status codes other than 0, 1 and 2 leave the label empty.
				switch (getAdDownloadStatus()) {
				case 0:
					ad_download_status = "未下载";
					break;
				case 1:
					ad_download_status = "下载完成";
					break;
				case 2:
					ad_download_status = "下载中";
					break;
				}

				// @formatter:off
				sb.append(header).append("\n * 应用广告id = ")
						.append(adId).append("\n * 应用名称 = ")
						.append(appName).append("\n * 包名 = ")
						.append(packageName).append("\n * 版本号 = ")
						.append(versionCode).append("\n * 应用图标地址 = ")
						.append(iconUrl).append("\n * 广告标语 = ")
						.append(adSlogan).append("\n * 应用大小 = ")
						.append(appSize).append("\n * 应用积分 = ")
						.append(points).append("\n * 积分单位 = ")
						.append(pointsUnit).append("\n * 广告类型 = ")
						.append(ad_type).append("\n * 广告完成状态 = ")
						.append(ad_status).append("\n * 广告下载状态 = ")
						.append(ad_download_status).append("\n * 任务步骤流程指引 = ")
						.append(taskSteps).append("\n * 下载|跳转地址 = ")
						.append(this.getUrl()).append("\n * 广告形式 = ")
						.append(url_type)
						.append("\n * 今天已经获得奖励的用户数 = ")
						.append(rewardsCount)
						.append("\n * 追加任务列表 =\n")
						.append((this.extraTaskList == null ? "null"
								: this.extraTaskList.toString()));
				// @formatter:on
			} catch (Throwable e_all) {
			}
			return sb;
		}
	}

	@Override
	public String toString() {
		try {
			// Java monitors are reentrant, so buildDescription locking the same object again
			// inside this block does not block.
			synchronized (this) {
				return this.buildDescription("广告摘要信息：").toString();
			}
		} catch (Throwable e_all) {
			// Falls back to the default Object text if building or converting the description
			// throws.
			return super.toString();
		}
	}
}
