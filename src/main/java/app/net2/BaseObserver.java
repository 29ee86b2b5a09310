package app.net2;

import androidx.annotation.Nullable;

import com.eltetra.duowanenvelope.network.ApiException;
import com.eltetra.duowanenvelope.network.RxJava2NullException;

import ebz.lsds.qamj.os.df.ErrorCodeException;

import app.manager.StatManager;
import app.storage.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * Routes every error to onFailure(code, msg), except null Data, which arrives as onSuccess(null);
 * onSuccess must accept null.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof RxJava2NullException) {
            onSuccess(null);
        } else if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            LogUtils.logWarn(String.format("status code:%d,msg:%s", apiException.getStatus(), apiException.getMessage()));
            onFailure(apiException.getStatus(), apiException.getMessage());
        } else if (e instanceof HttpException) {
            // HTTP errors and unknown errors both use -999 with different messages. Only unknown
            // errors are sent to StatManager.
            onFailure(-999, "服务器异常");
            LogUtils.logError("HttpException",e);
        } else if( e instanceof ErrorCodeException){
            // ErrorCodeException passes its own code through.
            onFailure(((ErrorCodeException) e).getErrCode(),e.getMessage());
            LogUtils.logError(String.format("statusCode:%d,msg:%s", ((ErrorCodeException) e).getErrCode(), e.getMessage()),e);
        }else {
            onFailure(-999, "网络错误,请检查网络后重试");
            LogUtils.logError("statusCode -999网络错误",e);
            StatManager.getInstance().reportError(e);
        }
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(@Nullable T t);

    public abstract void onFailure(int errCode, String msg);

}
