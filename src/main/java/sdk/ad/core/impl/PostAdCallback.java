package sdk.ad.core.impl;

import android.os.Handler;
import android.os.Looper;

import com.drabevia.sdk.mdsdk.CommonCallBack;

/** Hands a report's result to the caller's callback on the main thread. */
public class PostAdCallback implements CommonCallBack {
    public final CommonCallBack callBack;
    private final Handler main = new Handler(Looper.getMainLooper());

    public PostAdCallback(CommonCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(final String data) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onSuccess(data);
            }
        });
    }

    @Override
    public void onFailure(final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onFailure(msg);
            }
        });
    }
}
