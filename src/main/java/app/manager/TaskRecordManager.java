package app.manager;

import android.text.TextUtils;

import app.storage.SecurePrefs;

import com.eltetra.duowanenvelope.bean.orion.CpaDetailBean;
import com.eltetra.duowanenvelope.bean.orion.TaskRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The local progress records of the older CPA task screen (view/CpaTaskActivity) and its float window
 * (manager/FloatManager), one per package: which task (adKey, day) the app belongs to and how far it
 * got (ActionStatus). Kept in SecurePrefs under KEY_CPA_TASK, like the ASO records of TaskTimerManager.
 * Written from its callers; the trial-time counting that would raise a record to PLAY_TIME_COMPLETED is
 * not in the tree (nothing posts TaskStartEvent/TaskPlayTimeFinishEvent).
 */
public class TaskRecordManager {
    private static final String KEY = "KEY_CPA_TASK";
    private static TaskRecordManager instance;
    private final HashMap<String, TaskRecord> records;

    public static synchronized TaskRecordManager getInstance() {
        if (instance == null) {
            instance = new TaskRecordManager();
        }
        return instance;
    }

    private TaskRecordManager() {
        HashMap<String, TaskRecord> loaded = null;
        String json = SecurePrefs.Companion.getString(KEY, "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<HashMap<String, TaskRecord>>() {}.getType();
            loaded = new Gson().fromJson(json, type);
        }
        records = loaded == null ? new HashMap<>() : loaded;
    }

    /** The record of a package, or null. */
    public synchronized TaskRecord getRecord(String packageName) {
        return packageName == null ? null : records.get(packageName);
    }

    public TaskRecord findByPackage(String packageName) {
        return getRecord(packageName);
    }

    /**
     * Makes the package's record belong to this task: a record of another task or day starts over
     * (NONE); the play time follows the current day's task.
     */
    public synchronized void updateTask(CpaDetailBean detail) {
        if (detail == null || TextUtils.isEmpty(detail.pn)) {
            return;
        }
        TaskRecord record = records.get(detail.pn);
        if (record == null || !TextUtils.equals(record.adKey, detail.adkey) || record.inDay != detail.inDay) {
            record = new TaskRecord(TaskRecord.TYPE_CPA, detail.adkey, detail.getCurPlayTime(), "", detail.inDay);
            record.packetName = detail.pn;
            records.put(detail.pn, record);
        } else {
            record.play_time = detail.getCurPlayTime();
        }
        save();
    }

    public synchronized void updateStatus(String packageName, int actionStatus) {
        TaskRecord record = getRecord(packageName);
        if (record != null) {
            record.actionStatus = actionStatus;
            save();
        }
    }

    public synchronized void removeRecord(String packageName) {
        if (packageName != null && records.remove(packageName) != null) {
            save();
        }
    }

    private void save() {
        SecurePrefs.Companion.putString(KEY, new Gson().toJson(records));
    }
}
