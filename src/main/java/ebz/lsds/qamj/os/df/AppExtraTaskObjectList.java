/*
 * Wraps a list of extra tasks that is created lazily and maps it to a JSON array whose elements
 * are each task's JSON string. The list field may be null: add creates it, while size, get,
 * isEmpty and toString treat null as empty.
 */
package ebz.lsds.qamj.os.df;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.bootstrap.AppHelper;
import app.bootstrap.AppLog;

/**
 * 追加任务管理类
 */
public class AppExtraTaskObjectList implements Serializable {
	public ArrayList<AppExtraTaskObject> tasks;

	public String toJson() {
		// A null or empty list returns null instead of an empty array, so the summary's toJson
		// ends up with no s key.
		if (tasks == null || tasks.isEmpty())
			return null;
		JSONArray ja = new JSONArray();
		for (AppExtraTaskObject item : tasks) {
			if (item == null)
				continue;
			try {
				// Elements are strings, not nested objects; fromJson reads them back with
				// optString for that reason.
				ja.put(item.toJson());
			} catch (Exception e) {
			}
		}
		return ja.toString();
	}

	public void fromJson(String json) {
		try {
			// Parsing runs before the list is touched, so text that is not an array leaves the
			// current tasks unchanged. After a successful parse, the list is cleared and refilled.
			JSONArray ja = new JSONArray(json);
			if (tasks != null)
				tasks.clear();
			if (tasks == null)
				tasks = new ArrayList<AppExtraTaskObject>();
			for (int i = 0; i < ja.length(); i++) {
				String obj = AppHelper.optString(ja, i, null);
				// Entries read as null are skipped, so the rebuilt list can be shorter than the
				// array.
				if (obj == null)
					continue;
				AppExtraTaskObject task = new AppExtraTaskObject();
				task.fromJson(obj);
				tasks.add(task);
			}
		} catch (JSONException e) {
		}
	}

	public boolean add(AppExtraTaskObject task) {
		if (task == null)
			return false;
		if (tasks == null) {
			tasks = new ArrayList<AppExtraTaskObject>();
		}
		return tasks.add(task);
	}

	public AppExtraTaskObject get(int location) {
		if (tasks == null)
			return null;
		// An index outside 0 to size minus 1 returns null instead of throwing.
		if (location < 0 || location >= tasks.size())
			return null;
		return tasks.get(location);
	}

	public boolean isEmpty() {
		return this.tasks == null || this.tasks.isEmpty();
	}

	public int size() {
		if (tasks == null)
			return 0;
		return tasks.size();
	}

	@Override
	public String toString() {
		try {
			if (tasks == null || tasks.isEmpty())
				return "null";
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < tasks.size(); i++) {
				// Entries are numbered from 0. A null entry would throw here; the throw is caught,
				// logged, and answered with the default Object text.
				sb.append(String.format("\n ### %d :\n%s", i,
								tasks.get(i).toString()));
			}
			return sb.toString();
		} catch (Throwable ex) {
			AppLog.error(ex);
			return super.toString();
		}

	}
}
