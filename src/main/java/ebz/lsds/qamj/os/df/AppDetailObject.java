/*
 * Extends the summary model with detail fields (version name, screenshot URLs, description,
 * category, author, tag) and carries them in the same JSON string as the summary. toJson starts
 * from the superclass string and adds up to six two-letter keys. fromJson first lets the
 * superclass read its keys from the same string, then reads these. Screenshot URLs travel as a
 * JSON array turned into text under one key, so reading parses that text a second time. The
 * copying constructor turns an existing summary into a detail object.
 */
package ebz.lsds.qamj.os.df;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bootstrap.AppHelper;

public class AppDetailObject extends AppSummaryObject {
	public String versionName;
	public String[] screenShotUrls;
	public String description;
	public String appCategory;
	public String author;
	public String tag;

	@Override
	public String toJson() {
		// The superclass string is parsed back into an object so every summary key is kept; if any
		// JSONException escapes the guarded puts, ret stays null and null is returned.
		String ret1 = super.toJson();
		String ret = null;
		try {
			JSONObject jo = new JSONObject(ret1);
			try {
				// Each put has its own guard so one failing field does not stop the rest from
				// being written; org.json drops the key when the value is null, so unset fields
				// leave their key absent.
				jo.put("aa", versionName);
			} catch (Throwable e) {
			}
			if (screenShotUrls != null) {
				JSONArray ja = new JSONArray();
				for (String url : screenShotUrls) {
					try {
						ja.put(url);
					} catch (Exception e) {
					}
				}
				// The array is stored as text, not as a nested array, so for two URLs the value
				// under bb is a string holding a two-element array that fromJson must parse again.
				String s = ja.toString();
				try {
					jo.put("bb", s);
				} catch (Throwable e) {
				}
			}

			try {
				jo.put("cc", description);
			} catch (Throwable e) {
			}

			try {
				jo.put("dd", appCategory);
			} catch (Throwable e) {
			}

			try {
				jo.put("ee", author);
			} catch (Throwable e) {
			}

			try {
				jo.put("ff", tag);
			} catch (Throwable e) {
			}

			ret = jo.toString();
		} catch (JSONException e) {
		}
		return ret;
	}

	@Override
	public void fromJson(String json) {
		// The superclass keys are single characters and these are two letters, so both readers can
		// share one JSON object without clashing.
		super.fromJson(json);
		try {
			JSONObject jo = new JSONObject(json);
			versionName = AppHelper.optString(jo, "aa", null);
			String s = AppHelper.optString(jo, "bb", null);
			// If bb is absent or its text is not an array, the exception is swallowed and
			// screenShotUrls keeps whatever value it had before this call.
			if (s != null) {
				try {
					JSONArray ja = new JSONArray(s);
					// An empty array also leaves the earlier screenShotUrls in place; only a
					// non-empty array replaces it.
					if (ja.length() > 0) {
						screenShotUrls = null;
						screenShotUrls = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							screenShotUrls[i] = AppHelper.optString(ja, i, null);
						}
					}
				} catch (Exception e) {
				}
			}
			description = AppHelper.optString(jo, "cc", null);
			appCategory = AppHelper.optString(jo, "dd", null);
			author = AppHelper.optString(jo, "ee", null);
			tag = AppHelper.optString(jo, "ff", null);

		} catch (JSONException e) {
		}
	}

	public AppDetailObject() {

	}

	/**
	 * Copies fields one by one through setters. iconUrl, appSize and extraInfo are not copied and
	 * stay null. The extra-task list reference is shared, not duplicated. setTaskSteps calls
	 * replace on its argument, so a summary whose taskSteps is null makes this constructor throw
	 * NullPointerException.
	 */
	public AppDetailObject(AppSummaryObject summary) {
		setActionType(summary.getActionType());
		setAdId(summary.getAdId());
		setAdTitle(summary.getAdTitle());
		setDelay(summary.getDelay());
		setAdSlogan(summary.getAdSlogan());
		setPointsLimit(summary.getPointsLimit());
		setRewardStatus(summary.getRewardStatus());
		setExtraTaskList(summary.getExtraTaskList());
		setDuration(summary.getDuration());
		setStepCount(summary.getStepCount());
		setRewardPoints(summary.getRewardPoints());
		setPoints(summary.getPoints());
		setPointsUnit(summary.getPointsUnit());
		setTaskSteps(summary.getTaskSteps());
		setHint(summary.getHint());
		setSubtitle(summary.getSubtitle());
		setVersionCode(summary.getVersionCode());
		setRewardText(summary.getRewardText());
		setAppName(summary.getAppName());
		setPackageName(summary.getPackageName());
		setAdForm(summary.getAdForm());
		setUrl(summary.getUrl());
		setRewardsCount(summary.getRewardsCount());
		setDailyRewardCap(summary.getDailyRewardCap());
	}

	/**
	 * 获取应用版本号
	 * 
	 * @return 应用版本号
	 */
	public String getVersionName() {
		return versionName;
	}

	/**
	 * 获取应用预览截图的url
	 * 
	 * @return 应用预览截图的url
	 */
	public String[] getScreenShotUrls() {
		return screenShotUrls;
	}

	/**
	 * 获取应用详细描述
	 * 
	 * @return 应用详细描述
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 获取应用所属的分类
	 * 
	 * @return 应用所属的分类
	 */
	public String getAppCategory() {
		return appCategory;
	}

	/**
	 * 获取应用的开发者
	 * 
	 * @return 应用的开发者
	 */
	public String getAuthor() {
		return author;
	}

	@Override
	public String toString() {
		// Any Throwable falls back to the summary class's toString, which prints only the summary
		// part.
		try {
			synchronized (this) {
				// Each URL goes on its own indented line; a null array yields an empty text. The
				// tag field is not printed.
				StringBuilder sb_screen_shot_urls = new StringBuilder(512);

				if (screenShotUrls != null) {
					for (String url : screenShotUrls) {
						sb_screen_shot_urls.append("\n      ").append(url);
					}
				}
				// @formatter:off
				return this.buildDescription("广告详细信息：")
					.append("\n * 版本名 = ").append(versionName)
					.append("\n * 应用截图地址 = ").append(sb_screen_shot_urls.toString())
					.append("\n * 应用描述 =\n    ").append(description)
					.append("\n * 应用类型 = ").append(appCategory)
					.append("\n * 作者 = ").append(author)
					.toString();
				// @formatter:on
			}
		} catch (Throwable e_all) {
			return super.toString();
		}
	}
}
