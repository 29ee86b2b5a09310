package app.api;

import com.eltetra.duowanenvelope.bean.aso.AsoDetailBean;
import com.eltetra.duowanenvelope.bean.aso.AsoListBean;
import com.eltetra.duowanenvelope.bean.aso.AsoRewardBean;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.RspGameTaskConfig;
import com.eltetra.duowanenvelope.bean.tasks.TaskReviewListBean;

import java.util.HashMap;
import java.util.Map;

import app.http.annotation.Field;
import app.http.annotation.FieldMap;
import app.http.annotation.FormUrlEncoded;
import app.http.annotation.POST;
import app.http.annotation.Path;

/**
 * ASO任务
 *
 */
public interface AsoApi {

    /** 获取ASO任务列表 */
    @POST(ApiUrls.API_ASO_LIST)
    l0.a.h<DwResponse<AsoListBean>> listAso();

    /** 获取任务配置 */
    @FormUrlEncoded
    @POST(ApiUrls.API_TASK_CONFIG)
    l0.a.h<DwResponse<RspGameTaskConfig>> getTaskConfig(@FieldMap HashMap<String, Object> reqMap);

    /** 获取ASO任务详情 */
    @FormUrlEncoded
    @POST(ApiUrls.API_ASO_DETAIL)
    l0.a.h<DwResponse<AsoDetailBean>> getAsoDetail(@Path("platform") String platform,
                                                   @Field("adkey") String adkey);

    /** 获取ASO任务状态 */
    @FormUrlEncoded
    @POST(ApiUrls.API_ASO_STATUS)
    l0.a.h<DwResponse<Object>> getAsoStatus(@Path("platform") String platform,
                                            @FieldMap Map<String, Object> reqMap);

    /** 获取ASO任务奖励 */
    @FormUrlEncoded
    @POST(ApiUrls.API_ASO_REWARD)
    l0.a.h<DwResponse<AsoRewardBean>> getAsoReward(@Path("platform") String platform,
                                                   @FieldMap Map<String, Object> reqMap);

    /** 提交ASO任务 */
    @FormUrlEncoded
    @POST(ApiUrls.API_ASO_SUBMIT)
    l0.a.h<DwResponse<Object>> submitAso(@Path("platform") String platform,
                                         @FieldMap Map<String, Object> reqMap);

    /** 取消ASO任务 */
    @FormUrlEncoded
    @POST(ApiUrls.API_ASO_CANCEL)
    l0.a.h<DwResponse<Object>> cancelAso(@Path("platform") String platform,
                                         @Field("adkey") String adkey);

    /** 申请ASO任务 */
    @FormUrlEncoded
    @POST(ApiUrls.API_ASO_APPLY)
    l0.a.h<DwResponse<AsoDetailBean>> applyAso(@Path("platform") String platform,
                                               @Field("adkey") String adkey);

    /**
     * 上报pks
     */
    @FormUrlEncoded
    @POST("api/app/task/orion/report_pks")
    l0.a.h<DwResponse<Object>> reportPks(@Field("pks") String fileUrl);

    /**
     * 任务审核列表
     *
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_MONEY_AUDIT)
    l0.a.h<DwResponse<TaskReviewListBean>> listTaskAudit(@Field("page") int page,
                                                         @Field("per_page") int size);


}
