package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.orion.CpaDetailBean;
import com.eltetra.duowanenvelope.bean.orion.CpaRewardBean;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.welfare.NewUserRewardProgressBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * CPA任务 (install, open and play an app for a while) of the older view/CpaTaskActivity, in the shape of
 * the ASO task's routes (AsoApi). The tree names no paths for them; these are the stub server's
 * (stubs/server/TaskScreensApi.java).
 */
public interface CpaApi {
    String API_CPA_DETAIL = "api/app/task/cpa/v1/detail/{platform}";
    String API_CPA_APPLY = "api/app/task/cpa/v1/apply/{platform}";
    String API_CPA_CANCEL = "api/app/task/cpa/v1/cancel/{platform}";
    String API_CPA_STATUS = "api/app/task/cpa/v1/status/{platform}";
    String API_CPA_REWARD = "api/app/task/cpa/v1/reward/{platform}";
    String API_CPA_APPEND_REWARD = "api/app/task/cpa/v1/append_reward/{platform}";
    String API_NEW_USER_REWARD_PROGRESS = "api/app/new_user_reward/progress";

    @FormUrlEncoded
    @POST(API_CPA_DETAIL)
    Observable<DwResponse<CpaDetailBean>> getCpaDetail(@Path("platform") String platform, @Field("adkey") String adkey);

    @FormUrlEncoded
    @POST(API_CPA_APPLY)
    Observable<DwResponse<CpaDetailBean>> applyTask(@Path("platform") String platform, @Field("adkey") String adkey);

    @FormUrlEncoded
    @POST(API_CPA_CANCEL)
    Observable<DwResponse<Object>> cancelTask(@Path("platform") String platform, @Field("adkey") String adkey);

    /** status 1 installed, 2 opened, 3 trial time done; is_append for a follow-up day's task. */
    @FormUrlEncoded
    @POST(API_CPA_STATUS)
    Observable<DwResponse<Object>> reportStatus(@Path("platform") String platform, @Field("adkey") String adkey,
                                                @Field("status") int status, @Field("is_append") int isAppend);

    @FormUrlEncoded
    @POST(API_CPA_REWARD)
    Observable<DwResponse<CpaRewardBean>> getReward(@Path("platform") String platform, @Field("adkey") String adkey);

    @FormUrlEncoded
    @POST(API_CPA_APPEND_REWARD)
    Observable<DwResponse<CpaRewardBean>> getAppendReward(@Path("platform") String platform, @Field("adkey") String adkey);

    /** The new user's reward for finishing a number of tasks of a type (1: daily tasks). */
    @GET(API_NEW_USER_REWARD_PROGRESS)
    Observable<DwResponse<NewUserRewardProgressBean>> getNewUserRewardProgress(@Query("type") int type);
}
