/*
 * Adapts an ApiCallback result to an AsyncResultHandler. A non-null body becomes an HttpResponse
 * with status 200 and empty headers, sent as message 0 either through the handler or by calling
 * dispatchMessage directly. A null body or onFailure posts error message 1. onError does nothing,
 * so results arriving that way never reach the handler.
 */
package ad.install.task;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class MessageCallback implements ApiCallback
{
    public final ReportCallback callback;

    /**
     * The FileStorage argument is not stored.
     */
    public MessageCallback(FileStorage fileStorage, ReportCallback onInftResponseListener)
    {
        callback = onInftResponseListener;
    }

    @Override
    public void onFailure()
    {
        if (callback != null)
        {
            Exception exception = new Exception();
            ((AsyncResultHandler) callback).postError(exception);
        }
    }

    @Override
    public void onSuccess(String str)
    {
        if (str != null)
        {
            // Status 200 is set here, not read from the response.
            HttpResponse obj = new HttpResponse(str, new HashMap(), 200);
            if (callback != null)
            {
                AsyncResultHandler resultHandler = (AsyncResultHandler)callback;
                // The first slot is null; the receiver reads only index 1.
                Message localMessage = resultHandler.obtainMessage(0, new Object[] {null, obj});
                Handler handler = resultHandler.handler;
                if (handler != null) {
                    handler.sendMessage(localMessage);
                } else {
                    resultHandler.dispatchMessage(localMessage);
                }
            }
            return;
        }
        if (callback != null)
        {
            Exception exception = new Exception();
            ((AsyncResultHandler) callback).postError(exception);
        }
    }

    /**
     * Results delivered here are dropped, so the handler's callback gets neither onLoaded nor
     * onNoData for them.
     */
    @Override
    public void onError(String response)
    {
    }
}
