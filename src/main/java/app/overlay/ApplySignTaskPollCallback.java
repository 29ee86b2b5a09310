/*
 * Reduces an HTTP exchange to a single boolean for the listener. A transport failure reports
 * false; otherwise the body is parsed as a TaskResponse, and only a successful status plus
 * isSuccess yields true.
 */
package app.overlay;

import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.aso.list.detail.task.TaskResponse;

import app.overlay.http.callback.HttpCallback;
import app.overlay.http.HttpResponse;
import app.util2.JsonMapper;
import app.util2.ToastHelper;

public class ApplySignTaskPollCallback extends HttpCallback<String> {

    /**
     * Either outcome checks for null before calling onFinish, so passing no listener is allowed
     * and the result is then discarded.
     */
    public final SDKManager.ApplySignTaskListener listener;

    public ApplySignTaskPollCallback(RequestParamBuilder requestParamBuilder,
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
        // Starts false and is set only inside the successful-status branch, so a bad status or a
        // parse exception reports false.
        boolean success = false;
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
