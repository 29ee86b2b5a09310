package app.api;

import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.SignListBean;
import com.eltetra.duowanenvelope.bean.response.SignProgressBean;

import java.util.Map;

import app.http.annotation.FieldMap;
import app.http.annotation.FormUrlEncoded;
import app.http.annotation.GET;
import app.http.annotation.POST;

/**
 * 签到任务
 */
public interface SignApi {
    /**
     * The sign-in list and progress are plain GETs. Clicking and claiming post form fields taken
     * from the caller's map.
     */
    @GET(ApiUrls.API_SIGN_LIST)
    l0.a.h<DwResponse<SignListBean>> getSignList();

    /**
     * Returns updated progress, the same type that getSignProgress returns.
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_SIGN_CLICK)
    l0.a.h<DwResponse<SignProgressBean>> clickSign(@FieldMap Map<String, Object> reqMap);

    @GET(ApiUrls.API_SIGN_PROGRESS)
    l0.a.h<DwResponse<SignProgressBean>> getSignProgress();

    @FormUrlEncoded
    @POST(ApiUrls.API_SIGN_REWARD)
    l0.a.h<DwResponse<Object>> claimSignReward(@FieldMap Map<String, Object> reqMap);
}
