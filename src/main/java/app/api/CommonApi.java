package app.api;

import io.reactivex.Observable;

import com.eltetra.duowanenvelope.bean.request.ReportBean;
import com.eltetra.duowanenvelope.bean.request.ReqDeviceBean;
import com.eltetra.duowanenvelope.bean.response.AboutUs;
import com.eltetra.duowanenvelope.bean.response.ActDialogBean;
import com.eltetra.duowanenvelope.bean.response.BannerBean;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.MainTabBean;
import com.eltetra.duowanenvelope.bean.response.RspAppConfig;
import com.eltetra.duowanenvelope.bean.response.RspCommonFAQ;
import com.eltetra.duowanenvelope.bean.response.RspShareConfig;
import com.eltetra.duowanenvelope.bean.response.RspShareLink;
import com.eltetra.duowanenvelope.bean.response.TaskTabBean;
import com.eltetra.duowanenvelope.bean.response.UpdateInfo;
import com.eltetra.duowanenvelope.bean.tasks.TaskConsBean;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 通用接口管理
 *
 */
public interface CommonApi {

    /**
     * 上报设备参数
     */
    @POST(ApiUrls.API_DEVICES)
    Observable<DwResponse<Object>> collectDevices(@Body ReqDeviceBean reqEntity);

    /**
     * 底部页签配置
     */
    @GET(ApiUrls.API_BOTTOM_TABS)
    Observable<DwResponse<List<MainTabBean>>> getBottomTabs(@Query("channel") String channel,
                                                        @Query("version") String version);

    /**
     * 统计上报
     */
    @POST(ApiUrls.API_BASE_STAT)
    Observable<DwResponse<Object>> report(@Path("event") String type,
                                                @Body ReportBean report);

    /**
     * 应用升级
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_UPGRADE_INFO)
    Observable<DwResponse<UpdateInfo>> checkUpdate(@FieldMap HashMap<String, Object> data);

    /**
     * 获取APP配置
     */
    @GET(ApiUrls.API_APP_CONFIG)
    Observable<DwResponse<RspAppConfig>> getAppConfig();

    /**
     * 获取分享配置
     * */
    @GET(ApiUrls.API_SHARE_CONFIG)
    Observable<DwResponse<RspShareConfig>> fetchShareConfig();

    /**
     * 用户生成自己的专属包
     */
    @GET(ApiUrls.API_GEN_APK)
    Observable<DwResponse<RspShareLink>> fetchShareLink();

    /**
     * 绑定推送ID
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_PUSH_BIND)
    Observable<DwResponse<Object>> bindPushToken(@FieldMap HashMap<String, Object> request);

    /**
     * 通用FAQ列表
     */
    @GET(ApiUrls.API_FAQ_LIST)
    Observable<DwResponse<RspCommonFAQ>> getFaq();

    /**
     * 轮播列表
     */
    @GET(ApiUrls.API_CAROUSEL_LIST)
    Observable<DwResponse<List<BannerBean>>> getBanners();

    /**
     * 弹窗配置
     */
    @GET(ApiUrls.API_POP_GET)
    Observable<DwResponse<ActDialogBean>> getActDialog(@Query("position") int position);

    /**
     * 任务类型列表
     */
    @GET(ApiUrls.API_TASK_TYPES)
    Observable<DwResponse<List<TaskTabBean>>> getTaskTabs();

    /**
     * 自定义任务列表
     */
    @GET(ApiUrls.API_CUSTOM_TASK_LIST)
    Observable<DwResponse<List<TaskConsBean>>> getCustomTasks();

    /**
     * 关于我们
     */
    @GET(ApiUrls.API_ABOUT_US)
    Observable<DwResponse<AboutUs>> getAboutUs();

    /** 上报视频任务点击 */
    @GET(ApiUrls.API_VIDEO_TASK_CLICK)
    Observable<DwResponse<Object>> requestReward();
}
