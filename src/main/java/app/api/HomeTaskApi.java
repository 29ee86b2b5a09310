package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.orion.AsoDetailBean;
import com.eltetra.duowanenvelope.bean.orion.AsoListBean;
import com.eltetra.duowanenvelope.bean.orion.CpaListBean;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The task routes as the older home task list (view/fragment/HomeTaskListFragment) reads them: its
 * beans are the bean.orion copies and TaskCustomBean. The CPA list is a path of the stub server
 * (stubs/server/TaskScreensApi.java), beside CpaApi's.
 */
public interface HomeTaskApi {
    @POST(ApiUrls.API_ASO_LIST)
    Observable<DwResponse<AsoListBean>> getAsoList();

    @FormUrlEncoded
    @POST(ApiUrls.API_ASO_APPLY)
    Observable<DwResponse<AsoDetailBean>> applyAso(@Path("platform") String platform, @Field("adkey") String adkey);

    @POST("api/app/task/cpa/v1/list")
    Observable<DwResponse<CpaListBean>> getCpaList();

    @GET(ApiUrls.API_CUSTOM_TASK_LIST)
    Observable<DwResponse<List<TaskCustomBean>>> getCustomTasks();
}
