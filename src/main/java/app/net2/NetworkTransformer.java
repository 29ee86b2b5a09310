package app.net2;

import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.user.LoginToken;
import com.eltetra.duowanenvelope.network.ApiException;
import com.eltetra.duowanenvelope.network.RxJava2NullException;

import app.api.ApiUrls;
import app.base.PresenterHost;
import app.manager.AccountManager;
import app.manager.StatManager;
import app.storage.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the request on io, delivers on main, checks the token and StatusCode, and emits only Data.
 */
public class NetworkTransformer<T> implements ObservableTransformer<DwResponse<T>, T> {

    public LoginToken loginToken;
    public PresenterHost view;
    public boolean checkToken = true;

    public NetworkTransformer(PresenterHost view, boolean checkToken) {
        this.view = view;
        this.checkToken = checkToken;
        // The token is read once here, so a login after construction is not seen by the
        // subscribe-time check.
        loginToken = AccountManager.Companion.getInstance().getLoginToken();
    }

    public static DwResponse checkStatus(DwResponse response) {
        if (response.StatusCode != 0) {
            throw new ApiException(response.StatusCode, response.Message);
        }
        return response;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ObservableSource<T> apply(Observable<DwResponse<T>> upstream) {
        Observable<DwResponse<T>> observable = upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //这里预先检测token过期，终止继续请求
                .doOnSubscribe(disposable -> {
                    // Only checked with a view and checkToken. A missing or expired token is
                    // cleared, logged as -995, triggers requestLogin, and ends the stream with -994.
                    if (view != null && checkToken) {
                        if (loginToken == null || !loginToken.isTokenValid()) {
                            LogUtils.logWarn("Token为空或过期 需重新登录");
                            AccountManager.Companion.getInstance().clearLoginToken();
                            StatManager.Companion.getInstance().trackApiFailure(ApiUrls.baseUrl + "api/app/refresh_token", -995);
                            view.requestLogin();
                            throw new ApiException(-994, "请先登录");
                        }
                    }
                });
        Observable<T> result = observable
                .map((Function<DwResponse<T>, DwResponse<T>>) StatusChecker.INSTANCE)
                .map(response -> {
                    // RxJava 2 does not allow null emissions, so null Data becomes
                    // RxJava2NullException, which BaseObserver turns into onSuccess(null).
                    T t = response.Data;
                    if (t == null) {
                        throw new RxJava2NullException();
                    } else {
                        return t;
                    }
                })
                .doOnError(throwable -> {
                    if (throwable instanceof ApiException) {
                        ApiException apiError = (ApiException) throwable;
                        // Both 401 and 429 are treated as a lost login; the -994 from the
                        // pre-check does not match here, so requestLogin is not called twice.
                        if ((apiError.getStatus() == 429 ||
                                apiError.getStatus() == 401) && view != null && checkToken) {
                            LogUtils.logInfo("getToken NetworkTransformer 需重新登录 " + apiError.getMessage());
                            AccountManager.Companion.getInstance().clearLoginToken();
                            view.requestLogin();
                        }
                    }
                });
        // Lifecycle binding applies only when a view is given.
        return view != null ? result.compose(view.bindToLifecycle()) : result;
    }

}
