/*
 * Turns the outcome of an HTTP call into one yes-or-no report for the listener. onFailure reports
 * false, and onSuccess reports true only when the response is successful and its body parses to a
 * TaskResponse whose isSuccess is true.
 */
package app.overlay;

import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.aso.list.detail.task.TaskResponse;

import app.overlay.http.callback.HttpCallback;
import app.overlay.http.HttpResponse;
import app.util2.JsonMapper;
import app.util2.ToastHelper;

public class ApplySignTaskCallback extends HttpCallback<String> {

    /**
     * May be null; both callbacks check it before calling onFinish, so a null listener simply
     * drops the result.
     */
    public final SDKManager.ApplySignTaskListener listener;

    public ApplySignTaskCallback(RequestParamBuilder requestParamBuilder,
                                 SDKManager.ApplySignTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception e) {
        ToastHelper toastHelper = ToastHelper.ToastHelperHolder.HELPER;
        if(listener != null) listener.onFinish(false);
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        // Stays false unless every check passes, so a failed status, a null parse result or a
        // parse exception all end in onFinish(false).
        Boolean success = false;
        if(!response.isSuccessful()){
            ToastHelper toastHelper = ToastHelper.ToastHelperHolder.HELPER;
        }else {
            try {
                TaskResponse entity = JsonMapper.parseJson(response.body, TaskResponse.class);
                if(entity != null && entity.isSuccess()) {
                    success = true;
                }
            }catch (Exception e){
                ToastHelper toastHelper = ToastHelper.ToastHelperHolder.HELPER;
            }
        }
        if(listener != null) listener.onFinish(success);
    }
}
