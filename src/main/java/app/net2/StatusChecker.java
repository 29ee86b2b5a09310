package app.net2;

import com.eltetra.duowanenvelope.bean.response.DwResponse;

import io.reactivex.functions.Function;

/**
 * status 检测，statusCode为0时响应正常
 */
public final class StatusChecker<T extends DwResponse<?>> implements Function<T, T> {

    /**
     * One raw-typed instance serves every response type; it holds no state.
     */
    public static final StatusChecker INSTANCE = new StatusChecker();

    private StatusChecker() {
    }

    @Override
    public final T apply(T apiResponse) {
        NetworkTransformer.checkStatus(apiResponse);
        return apiResponse;
    }
}
