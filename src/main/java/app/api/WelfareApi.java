package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.sign.SignListV2Bean;
import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean;
import com.eltetra.duowanenvelope.bean.welfare.WelfareTaskBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 福利中心 (view/fragment/WelfareCenterFragment): the seven-day sign-in with its video multiple
 * reward, the banners and the daily tasks. The paths are those of the stub server (stubs/server/
 * WelfareApi.java): the tree names none.
 */
public interface WelfareApi {
    @GET("api/app/welfare/sign_list")
    Observable<DwResponse<SignListV2Bean>> getSignList();

    @POST("api/app/welfare/sign_in")
    Observable<DwResponse<Object>> signIn();

    /** The day's multiple reward, after its reward video. */
    @POST("api/app/welfare/sign_multiple")
    Observable<DwResponse<Object>> claimMultipleReward();

    @GET("api/app/welfare/banners")
    Observable<DwResponse<List<TaskCustomBean>>> getBanners();

    @GET("api/app/welfare/tasks")
    Observable<DwResponse<List<WelfareTaskBean>>> getTasks();
}
