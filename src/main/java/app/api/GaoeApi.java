package app.api;

import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean;
import com.eltetra.duowanenvelope.bean.gaoe.GaoeListBean;
import com.eltetra.duowanenvelope.bean.response.DwResponse;

import java.util.Map;

import app.http.annotation.Field;
import app.http.annotation.FieldMap;
import app.http.annotation.FormUrlEncoded;
import app.http.annotation.POST;
import app.http.annotation.Path;

/**
 * Gaoe任务
 *
 */
public interface GaoeApi {
    /** 获取Gaoe任务列表 */
    @FormUrlEncoded
    @POST(ApiUrls.API_GAOE_LIST)
    l0.a.h<DwResponse<GaoeListBean>> listGaoe(@FieldMap Map<String, Object> reqMap);

    /** 获取Gaoe任务详情 */
    @FormUrlEncoded
    @POST(ApiUrls.API_GAOE_DETAIL)
    l0.a.h<DwResponse<GaoeDetailBean>> getGaoeDetail(@Path("platform") String platform,
                                                     @Field("adkey") String adkey);

    /** 申请Gaoe任务 */
    @FormUrlEncoded
    @POST(ApiUrls.API_GAOE_APPLY)
    l0.a.h<DwResponse<GaoeDetailBean>> applyGaoe(@Path("platform") String platform,
                                                 @Field("adkey") String adkey);

    /** 取消Gaoe任务 */
    @FormUrlEncoded
    @POST(ApiUrls.API_GAOE_CANCEL)
    l0.a.h<DwResponse<Object>> cancelGaoe(@Path("platform") String platform,
                                          @Field("adkey") String adkey);


    /** 提交Gaoe任务 */
    @FormUrlEncoded
    @POST(ApiUrls.API_GAOE_SUBMIT)
    l0.a.h<DwResponse<Object>> submitGaoe(@Path("platform") String platform,
                                          @FieldMap Map<String, Object> reqMap);
}
