package app.api;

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

import app.http.annotation.Body;
import app.http.annotation.FieldMap;
import app.http.annotation.FormUrlEncoded;
import app.http.annotation.GET;
import app.http.annotation.POST;
import app.http.annotation.Path;
import app.http.annotation.Query;

/**
 * 通用接口管理
 *
 */
public interface CommonApi {

    /**
     * 上报设备参数
     */
    @POST(ApiUrls.API_DEVICES)
    l0.a.h<DwResponse<Object>> collectDevices(@Body ReqDeviceBean reqEntity);

    /**
     * 底部页签配置
     */
    @GET(ApiUrls.API_BOTTOM_TABS)
    l0.a.h<DwResponse<List<MainTabBean>>> getBottomTabs(@Query("channel") String channel,
                                                        @Query("version") String version);

    /**
     * 统计上报
     */
    @POST(ApiUrls.API_BASE_STAT)
    l0.a.h<DwResponse<Object>> reportStatistics(@Path("event") String type,
                                                @Body ReportBean report);

    /**
     * 应用升级
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_UPGRADE_INFO)
    l0.a.h<DwResponse<UpdateInfo>> getUpgradeInfo(@FieldMap HashMap<String, Object> data);

    /**
     * 获取APP配置
     */
    @GET(ApiUrls.API_APP_CONFIG)
    l0.a.h<DwResponse<RspAppConfig>> getAppConfig();

    /**
     * 获取分享配置
     * */
    @GET(ApiUrls.API_SHARE_CONFIG)
    l0.a.h<DwResponse<RspShareConfig>> getShareConfig();

    /**
     * 用户生成自己的专属包
     */
    @GET(ApiUrls.API_GEN_APK)
    l0.a.h<DwResponse<RspShareLink>> genUserApk();

    /**
     * 绑定推送ID
     */
    @FormUrlEncoded
    @POST(ApiUrls.API_PUSH_BIND)
    l0.a.h<DwResponse<Object>> bindPush(@FieldMap HashMap<String, Object> request);

    /**
     * 通用FAQ列表
     */
    @GET(ApiUrls.API_FAQ_LIST)
    l0.a.h<DwResponse<RspCommonFAQ>> getCommonFaq();

    /**
     * 轮播列表
     */
    @GET(ApiUrls.API_CAROUSEL_LIST)
    l0.a.h<DwResponse<List<BannerBean>>> getCarouselList();

    /**
     * 弹窗配置
     */
    @GET(ApiUrls.API_POP_GET)
    l0.a.h<DwResponse<ActDialogBean>> getPopup(@Query("position") int position);

    /**
     * 任务类型列表
     */
    @GET(ApiUrls.API_TASK_TYPES)
    l0.a.h<DwResponse<List<TaskTabBean>>> getTagList();

    /**
     * 自定义任务列表
     */
    @GET(ApiUrls.API_CUSTOM_TASK_LIST)
    l0.a.h<DwResponse<List<TaskConsBean>>> getCustomTaskList();

    /**
     * 关于我们
     */
    @GET(ApiUrls.API_ABOUT_US)
    l0.a.h<DwResponse<AboutUs>> getAboutUs();

    /** 上报视频任务点击 */
    @GET(ApiUrls.API_VIDEO_TASK_CLICK)
    l0.a.h<DwResponse<Object>> recordVideoTaskClick();
}
