/*
 * Reports one boolean to the listener for each HTTP exchange. A network failure gives false, and a
 * response gives true only if its status is successful and its body parses to a TaskResponse that
 * reports success.
 */
package app.overlay;

import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.aso.list.detail.task.TaskResponse;

import app.overlay.http.callback.HttpCallback;
import app.overlay.http.HttpResponse;
import app.util2.JsonMapper;
import app.util2.ToastHelper;

public class ApplySignTaskRetryCallback extends HttpCallback<String> {

    /**
     * Null is tolerated; onFailure and onSuccess skip the callback when it is absent.
     */
    public final SDKManager.ApplySignTaskListener listener;

    public ApplySignTaskRetryCallback(RequestParamBuilder requestParamBuilder,
                                      SDKManager.ApplySignTaskListener listener){
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception e) {
        ToastHelper toastHelper = ToastHelper.ToastHelperHolder.HELPER;
        if(listener != null) listener.onFinish(false);
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        // Remains false through every failing path: an unsuccessful status, a null parse result,
        // or an exception thrown while parsing.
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
