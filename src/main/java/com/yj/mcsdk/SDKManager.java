package com.yj.mcsdk;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.cache.prefs.CachedSharedPreferences;
import app.cpa.task.wait.CpaTaskDetailWaitAction;
import app.flow.step.AppKeyCheckStep;
import app.flow.step.InitDataStep;
import app.flow.step.PhoneStatePermissionStep;
import app.aso.tasklist.TaskDetailGate;
import app.flow.step.StepRegistry;
import app.overlay.FloatingWindow;
import app.overlay.RequestParamBuilder;
import app.task.core.AppConfig;
import app.task.gate.AsoTaskCondition;
import app.task.gate.StoragePermissionCondition;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.ad.AdInfo;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.AsoTaskInfoImpl;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import com.yj.mcsdk.module.cpa.CpaTaskInfoImpl;
import com.yj.mcsdk.module.mytask.list.MyTaskInfo;
import com.yj.mcsdk.module.sign.SignTaskInfo;

import java.util.ArrayList;

/**
 * The task wall's entry: install() once with the developer's key, then startAsoTaskWithUI()
 * checks the key, asks for the permissions, initialises with the server and opens the list the
 * server's configuration names.
 */
public final class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();

    /** The host's id of the user doing the tasks. */
    public String userId;
    public boolean floatingWindow;

    private SDKManager() {
    }

    public static SDKManager get() {
        return INSTANCE;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /** Runs the entry chain; a key that is missing or refused stops it with a toast. */
    public void startAsoTaskWithUI() {
        StepRegistry.createStep("DEFAULT_TASK_ID_ASO_TASK")
                .then(new AppKeyCheckStep())
                .then(new PhoneStatePermissionStep())
                .then(new InitDataStep())
                .then(new StoragePermissionCondition())
                .then(new AsoTaskCondition())
                .target.start();
    }

    /**
     * Opens the detail of a row's task, as the end dialog opens the next task: the
     * "DEFAULT_TASK_ID_ASO_LIST" chain with the task under "data" and TaskDetailGate. The user's
     * locked task is not used here (no code of the tree shows what it was for); applying for
     * another task while one is held is refused by the server.
     */
    public void openAsoTask(Context context, AsoTaskInfo info, AsoTaskInfo lockedTask) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", info);
        StepRegistry.createStep("DEFAULT_TASK_ID_ASO_LIST", bundle)
                .then(new TaskDetailGate())
                .task
                .start();
    }

    /**
     * Opens the CPA detail of a row's task (extra "data"), as the end-of-task dialog opens the next
     * one: the chain "DEFAULT_TASK_ID_CPA_LIST" with CpaTaskDetailWaitAction.
     */
    public void openCpaTask(Context context, CpaTaskInfo info, CpaTaskInfo lockedTask) {
        Bundle param = new Bundle();
        param.putSerializable("data", info);
        StepRegistry.createStep("DEFAULT_TASK_ID_CPA_LIST", param).then(new CpaTaskDetailWaitAction()).task.start();
    }

    /** Opens the sign-in detail screen of a row's task (the task as the Serializable extra "data"). */
    public void openSignTask(Context context, SignTaskInfo info) {
        android.content.Intent intent = new android.content.Intent(context,
                com.yj.mcsdk.module.sign.detail.SignTaskDetailActivity.class).putExtra("data", info);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The answer to a sign-in request (apply, sign-in report, release). */
    public interface ApplySignTaskListener {
        void onFinish(boolean success);
    }

    /** Banner ads, with the next ASO or CPA task the server offers (null when none). */
    public interface AdListener {
        void onLoad(ArrayList<AdInfo> ads, AsoTaskInfoImpl asoTask, CpaTaskInfoImpl cpaTask);
    }

    /** Whether the server took the report of an opened ad. */
    public interface ReportAdListener {
        void onFinish(boolean success);
    }

    public interface AsoTaskListListener {
        void onLoaded(ArrayList<AsoTaskInfo> list);
    }

    public interface CpaTaskListListener {
        void onLoaded(ArrayList<CpaTaskInfo> list);
    }

    /** The user's sign-in tasks: those open today, tomorrow and the day after. */
    public interface SignTaskListListener {
        void onLoaded(ArrayList<SignTaskInfo> today, ArrayList<SignTaskInfo> tomorrow, ArrayList<SignTaskInfo> dayAfter);
    }

    /** The user's own tasks: in audit, complete, failed. */
    public interface AsoAuditingTaskListListener {
        void onLoaded(ArrayList<MyTaskInfo> auditingList, ArrayList<MyTaskInfo> completeList, ArrayList<MyTaskInfo> failList);
    }

    public static final class Builder {
        private final Application application;
        private int themeStyle;
        private int themeColor;
        private String appKey;
        private String appSecret;
        private boolean floatingWindow;

        Builder(Context context) {
            this.application = (Application) context.getApplicationContext();
        }

        public Builder themeStyle(int themeStyle) {
            this.themeStyle = themeStyle;
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder developerAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder developerAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder floatingWindow(boolean floatingWindow) {
            this.floatingWindow = floatingWindow;
            return this;
        }

        /** Registers the activity tracker (once per application) and keeps the settings. */
        public SDKManager install() {
            if (ActivityTracker.application != application) {
                ActivityTracker.application = application;
                application.registerActivityLifecycleCallbacks(ActivityTracker.LifecycleCallbacks.instance);
                CachedSharedPreferences.init(application);
            }
            ThemeStyleManager.Holder.instance.themeRes = themeStyle;
            ThemeStyleManager.Holder.instance.themeColor = themeColor;
            AppConfig.Holder.instance.appId = appKey;
            AppConfig.Holder.instance.appSecret = appSecret;
            AppConfig.Holder.instance.ready = false;
            RequestParamBuilder.getInstance().appKey = appKey;
            INSTANCE.floatingWindow = floatingWindow;
            FloatingWindow.enabled = floatingWindow;
            return INSTANCE;
        }
    }
}
