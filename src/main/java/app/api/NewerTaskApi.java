package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.welfare.NewerWelfareBean;
import com.eltetra.duowanenvelope.bean.welfare.NoticeBean;
import com.eltetra.duowanenvelope.bean.welfare.SurpriseRewardBean;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 新手任务 (newcomer red packets): the older screens' view/NewerTaskActivity and the banner of
 * view/TaskListActivity. The tree names no paths for them; these are the stub server's
 * (stubs/server/TaskScreensApi.java).
 */
public interface NewerTaskApi {
    String API_NEWER_TASK = "api/app/newer_task";
    String API_NEWER_NOTICE = "api/app/newer_task/notice";
    String API_NEWER_SECTION_REWARD = "api/app/newer_task/section_reward";
    String API_NEWER_TOTAL_REWARD = "api/app/newer_task/total_reward";

    /** The user's newcomer tasks, their records, the total reward and the offer's end. */
    @GET(API_NEWER_TASK)
    Observable<DwResponse<NewerWelfareBean>> getNewerTask();

    /** Recent rewards of other users (the marquee). */
    @GET(API_NEWER_NOTICE)
    Observable<DwResponse<List<NoticeBean>>> getNewerNotice();

    /** Claims the reward of one finished task (record status 20 → 30). */
    @FormUrlEncoded
    @POST(API_NEWER_SECTION_REWARD)
    Observable<DwResponse<Object>> receiveTaskReward(@Field("id") int id);

    /** Claims the surprise reward once every task's reward is claimed. */
    @POST(API_NEWER_TOTAL_REWARD)
    Observable<DwResponse<SurpriseRewardBean>> receiveTotalReward();
}
