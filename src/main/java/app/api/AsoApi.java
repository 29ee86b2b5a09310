package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.aso.AsoDetailBean;
import com.eltetra.duowanenvelope.bean.aso.AsoListBean;
import com.eltetra.duowanenvelope.bean.aso.AsoRewardBean;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.RspGameTaskConfig;
import com.eltetra.duowanenvelope.bean.tasks.TaskReviewListBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * ASO任务
 *
 */
public interface AsoApi {

    /** 获取ASO任务列表 */
    @POST(ApiUrls.API_ASO_LIST)
    Observable<DwResponse<AsoListBean>> getAsoList();

    /** 获取任务配置 */
    @FormUrlEncoded
    @POST(ApiUrls.API_TASK_CONFIG)
    Observable<DwResponse<RspGameTaskConfig>> getGameTasks(@FieldMap HashMap<String, Object> reqMap);

    /** 获取ASO任务详情 */
    @FormUrlEncoded
    @POST(ApiUrls.API_ASO_DETAIL)
    Observable<DwResponse<AsoDetailBean>> getAsoDetail(@Path("platform") String platform,
                                                   @Field("adkey") String adkey);

    /** 获取ASO任务状态 */
    @FormUrlEncoded
    @POST(ApiUrls.API_ASO_STATUS)
    Observable<DwResponse<Object>> acceptAsoStep(@Path("platform") String platform,
                                            @FieldMap Map<String, Object> reqMap);

    /** 获取ASO任务奖励 */
    @FormUrlEncoded
    @POST(ApiUrls.API_ASO_REWARD)
    Observable<DwResponse<AsoRewardBean>> submitAso(@Path("platform") String platform,
                                                   @FieldMap Map<String, Object> reqMap);

    /** 提交ASO任务 */
    @FormUrlEncoded
    @POST(ApiUrls.API_ASO_SUBMIT)
    Observable<DwResponse<Object>> saveAso(@Path("platform") String platform,
                                         @FieldMap Map<String, Object> reqMap);

    /** 取消ASO任务 */
    @FormUrlEncoded
    @POST(ApiUrls.API_ASO_CANCEL)
    Observable<DwResponse<Object>> cancelTask(@Path("platform") String platform,
                                         @Field("adkey") String adkey);

    /** 申请ASO任务 */
    @FormUrlEncoded
    @POST(ApiUrls.API_ASO_APPLY)
    Observable<DwResponse<AsoDetailBean>> applyTask(@Path("platform") String platform,
                                               @Field("adkey") String adkey);

    /**
     * 上报pks
     */
    @FormUrlEncoded
    @POST("api/app/task/orion/report_pks")
    Observable<DwResponse<Object>> reportPks(@Field("pks") String fileUrl);

    /**
     * 任务审核列表
     *
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_MONEY_AUDIT)
    Observable<DwResponse<TaskReviewListBean>> listTaskReviews(@Field("page") int page,
                                                         @Field("per_page") int size);

    /**
     * 任务审核列表，只含一种状态（20 审核中，30 审核成功，50 审核失败；0 全部）
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_MONEY_AUDIT)
    Observable<DwResponse<TaskReviewListBean>> listTaskReviews(@Field("status") int status,
                                                         @Field("page") int page,
                                                         @Field("per_page") int size);


}
