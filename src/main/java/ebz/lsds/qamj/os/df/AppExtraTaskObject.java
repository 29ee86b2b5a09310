/*
 * Holds one extra task attached to an ad: text, points, status, rank, start and end timestamps and
 * a mode value. The task converts to and from a JSON object keyed a to g. Each task is turned into
 * its own JSON string, which the list class stores as an array element and later rebuilds through
 * fromJson.
 */
package ebz.lsds.qamj.os.df;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.bootstrap.AppHelper;

@SuppressWarnings("deprecation")
public class AppExtraTaskObject implements Serializable {
	public String adText; // 追加任务说明
	public int points; // 追加任务积分
	public int status;
	public int rank;
	public long startTimeStamp; // 追加任务的开始时间
	public long endTimeStamp; // 追加任务的结束时间
	public int effMode; // 追加任务的有效性

	/**
	 * The primitive fields are always written. A null adText leaves key a absent, because org.json
	 * drops null values.
	 */
	public String toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("a", adText);
		} catch (Throwable e) {
		}

		try {
			jo.put("b", points);
		} catch (Throwable e) {
		}

		try {
			jo.put("c", status);
		} catch (Throwable e) {
		}

		try {
			jo.put("d", rank);
		} catch (Throwable e) {
		}

		try {
			jo.put("e", startTimeStamp);
		} catch (Throwable e) {
		}

		try {
			jo.put("f", endTimeStamp);
		} catch (Throwable e) {
		}

		try {
			jo.put("g", effMode);
		} catch (Throwable e) {
		}

		return jo.toString();
	}

	/**
	 * Missing numeric keys become 0 and a missing text becomes null, per the fallbacks passed.
	 * Text that is not a JSON object throws before any assignment, so every field keeps its
	 * earlier value.
	 */
	public void fromJson(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			adText = AppHelper.optString(jo, "a", null);
			points = AppHelper.optInt(jo, "b", 0);
			status = AppHelper.optInt(jo, "c", 0);
			rank = AppHelper.optInt(jo, "d", 0);
			startTimeStamp = AppHelper.optLong(jo, "e", 0L);
			endTimeStamp = AppHelper.optLong(jo, "f", 0L);
			effMode = AppHelper.optInt(jo, "g", 0);

		} catch (JSONException e) {
		}
	}

	/**
	 * 获取追加任务说明
	 * 
	 * @return 追加任务说明
	 */
	public String getAdText() {
		return adText;
	}

	/**
	 * 获取追加任务积分
	 * 
	 * @return 追加任务积分
	 */
	public int getPoints() {
		return points;
	}

	/**
	 * 获取追加任务状态 <br/>
	 * 未开始：0 <br/>
	 * 进行中：1 <br/>
	 * 已完成：2 <br/>
	 * 已过期：3
	 * 
	 * @return 追加任务状态
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 获取追加任务的开始时间戳
	 * 
	 * @return 追加任务的开始时间戳
	 */
	public long getStartTimeStamp() {
		return startTimeStamp;
	}

	/**
	 * 获取追加任务的结束时间戳
	 * 
	 * @return 追加任务的结束时间戳
	 */
	public long getEndTimeStamp() {
		return endTimeStamp;
	}

	/**
	 * 获取追加任务的有效模式
	 * 
	 * @return 追加任务的有效模式
	 */
	@Deprecated
	public int getEffMode() {
		return effMode;
	}

	@Override
	public String toString() {
		try {
			String statusText = "";
			// Only the four status codes 0 to 3 get a label; any other value prints as an empty
			// label.
			switch (status) {
			case 0:
				statusText = "任务未开始";
				break;
			case 1:
				statusText = "任务进行中";
				break;
			case 2:
				statusText = "任务已完成";
				break;
			case 3:
				statusText = "任务已过期";
				break;
			}

			// rank and effMode are not included in this text.
			StringBuilder sb = new StringBuilder();
			// @formatter:off
			sb.append("\n ---- 追加任务说明 ： ").append(adText)
					.append("\n ---- 追加任务积分 ： ").append(points)
					.append("\n ---- 追加任务状态 ： ").append(statusText)
					.append("\n ---- 追加任务起始时间戳(单位：秒) ： ").append(startTimeStamp)
					.append("\n ---- 追加任务结束时间戳(单位：秒) ： ").append(endTimeStamp);
			// @formatter:on

			return sb.toString();
		} catch (Throwable e) {
			return super.toString();
		}
	}
}
