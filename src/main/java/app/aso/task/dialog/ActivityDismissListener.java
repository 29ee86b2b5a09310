/*
 * Runs when the boost-test activity's dialog is dismissed and checks that every screenshot slot in
 * the activity's uploader has an uploaded URL. If any slot is still empty, it shows a toast asking
 * the user to upload again. Otherwise it submits the task id, step code 7 and the URL list, and
 * shows a toast saying whether the report succeeded.
 */
package app.aso.task.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.yj.mcsdk.module.aso.list.detail.AsoTaskBoostTestActivity;

import app.overlay.RequestParamBuilder;
import app.util2.ToastHelper;

public class ActivityDismissListener implements DialogInterface.OnDismissListener {
    public final AsoTaskBoostTestActivity activity;

    public ActivityDismissListener(AsoTaskBoostTestActivity owner0) {
        activity = owner0;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // An empty URL list leaves this true, so it is submitted as an empty list rather than
        // refused.
        boolean uploadSuccess = true;
        for (int i = 0; i < activity.screenshotUploader.uploadedUrls.size(); i++) {
            if (TextUtils.isEmpty(activity.screenshotUploader.uploadedUrls.get(i))) {
                uploadSuccess = false;
                break;
            }
        }
        if (!uploadSuccess) {
            ToastHelper.Holder.INSTANCE.show("上传未完成，请重新上传", 0);
        } else {
            RequestParamBuilder.getInstance().submit(activity.taskInfo.getId(), 7,
                    activity.screenshotUploader.uploadedUrls, new RequestParamBuilder.TaskCallback() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                ToastHelper.Holder.INSTANCE.show("上报步骤成功", 0);
                            } else {
                                ToastHelper.Holder.INSTANCE.show("上报步骤失败", 0);
                            }
                        }
                    });
        }
    }
}
