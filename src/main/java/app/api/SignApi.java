/*
 * Retrofit calls for the sign-in task: GET requests for the list and the progress, and form posts
 * for a sign-in click and a reward claim, each sending its map entries as fields.
 */
package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.SignListBean;
import com.eltetra.duowanenvelope.bean.response.SignProgressBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 签到任务
 */
public interface SignApi {
    @GET(ApiUrls.API_SIGN_LIST)
    Observable<DwResponse<SignListBean>> getSignList();

    @FormUrlEncoded
    @POST(ApiUrls.API_SIGN_CLICK)
    Observable<DwResponse<SignProgressBean>> clickSign(@FieldMap Map<String, Object> reqMap);

    @GET(ApiUrls.API_SIGN_PROGRESS)
    Observable<DwResponse<SignProgressBean>> getSignProgress();

    /**
     * Unlike clickSign, this map takes only String values, and the reply has no typed payload.
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_SIGN_REWARD)
    Observable<DwResponse<Object>> claimSignReward(@FieldMap Map<String, String> reqMap);
}
