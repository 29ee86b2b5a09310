package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean;
import com.eltetra.duowanenvelope.bean.gaoe.GaoeListBean;
import com.eltetra.duowanenvelope.bean.response.DwResponse;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Gaoe任务
 *
 */
public interface GaoeApi {
    /** 获取Gaoe任务列表 */
    @FormUrlEncoded
    @POST(ApiUrls.API_GAOE_LIST)
    Observable<DwResponse<GaoeListBean>> getGaoeList(@FieldMap Map<String, Object> reqMap);

    /** 获取Gaoe任务详情 */
    @FormUrlEncoded
    @POST(ApiUrls.API_GAOE_DETAIL)
    Observable<DwResponse<GaoeDetailBean>> getGaoeDetail(@Path("platform") String platform,
                                                     @Field("adkey") String adkey);

    /** 申请Gaoe任务 */
    @FormUrlEncoded
    @POST(ApiUrls.API_GAOE_APPLY)
    Observable<DwResponse<GaoeDetailBean>> applyTask(@Path("platform") String platform,
                                                 @Field("adkey") String adkey);

    /** 取消Gaoe任务 */
    @FormUrlEncoded
    @POST(ApiUrls.API_GAOE_CANCEL)
    Observable<DwResponse<Object>> cancelTask(@Path("platform") String platform,
                                          @Field("adkey") String adkey);


    /** 提交Gaoe任务 */
    @FormUrlEncoded
    @POST(ApiUrls.API_GAOE_SUBMIT)
    Observable<DwResponse<Object>> submitForm(@Path("platform") String platform,
                                          @FieldMap Map<String, Object> reqMap);
}
