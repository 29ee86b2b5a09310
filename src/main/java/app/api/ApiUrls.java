/*
 * Collects the relative endpoint paths that the Retrofit interfaces in this package put in their
 * @GET and @POST annotations, along with the host they resolve against. Annotation values must be
 * compile-time constants, which is why every path is a plain string literal. Segments in braces,
 * {event} and {platform}, are filled at call time from a @Path argument of the same name.
 * AuthInterceptor also joins baseUrl and API_REFRESH_TOKEN itself to build its refresh request,
 * outside Retrofit.
 */
package app.api;

import android.text.TextUtils;

public interface ApiUrls {

    /**
     * Every relative path below, and termsUrl and privacyUrl, resolve against this host. It ends
     * with a slash, so the paths must not start with one. The system property app.api.baseUrl
     * overrides the host (for example a local stub server).
     */
    String baseUrl = System.getProperty("app.api.baseUrl", TextUtils.equals("release", "release") ?
            "https://api.service.example/" : "https://t-api.service.example/");

    String API_BOTTOM_TABS    = "api/app/bottom_tabs_list";

    String API_LOGIN          = "api/app/login";
    String API_SMS_CODE       = "api/app/sms_code";
    String API_FLASH_LOGIN    = "api/app/flash_login";
    /**
     * Not used by any Retrofit method shown; AuthInterceptor.getValidToken posts refresh_token and
     * user_id as a form to baseUrl plus this path.
     */
    String API_REFRESH_TOKEN  = "api/app/refresh_token";

    String API_SMS_CAPTCHA    = "api/third/sms_captcha";
    String API_SMS_CHECK      = "api/third/sms_check";

    String API_APP_CONFIG     = "api/app/config";
    String API_SHARE_CONFIG   = "api/app/share/sc";
    String API_GEN_APK        = "api/app/apk/gen_user_apk";
    String API_DEVICES        = "api/collect_devices";
    /**
     * {event} is replaced by the type argument of CommonApi.report, so this one constant serves
     * every statistics event.
     */
    String API_BASE_STAT      = "api/base_statistics/{event}";
    String API_UPGRADE_INFO   = "api/app/apk/upgrade_info";
    String API_PUSH_BIND      = "api/app/push_bind";
    String API_FAQ_LIST       = "api/app/common_problems";
    String API_CAROUSEL_LIST  = "api/app/carousel_list";
    String API_POP_GET        = "api/app/popup_get";
    String API_ABOUT_US       = "api/app/about_us";

    String API_TASK_TYPES     = "api/app/tag_list";//任务标签列表
    String API_CUSTOM_TASK_LIST = "api/app/custom_task_list";
    String API_VIDEO_TASK_CLICK = "api/app/video_task_click";

    String API_ASO_LIST       = "api/app/task/aso/v2/list";
    String API_ASO_DETAIL     = "api/app/task/aso/v2/detail/{platform}";
    String API_ASO_APPLY      = "api/app/task/aso/v2/apply/{platform}";
    String API_ASO_STATUS     = "api/app/task/aso/v2/status/{platform}";
    String API_ASO_REWARD     = "api/app/task/aso/v2/reward/{platform}";
    String API_ASO_SUBMIT     = "api/app/task/aso/v2/submit/{platform}";
    String API_ASO_CANCEL     = "api/app/task/aso/v2/cancel/{platform}";

    String API_GAOE_LIST      = "api/app/task/gaoe/v1/list";
    String API_GAOE_DETAIL    = "api/app/task/gaoe/v1/detail/{platform}";
    String API_GAOE_APPLY     = "api/app/task/gaoe/v1/apply/{platform}";
    String API_GAOE_CANCEL    = "api/app/task/gaoe/v1/cancel/{platform}";
    String API_GAOE_SUBMIT    = "api/app/task/gaoe/v1/submit/{platform}";
    /**
     * Both AsoApi.listTaskReviews overloads post here; the second also sends a status field.
     */
    String API_MONEY_AUDIT    = "api/phone/get_phone_user_task_audit_info";

    String API_STUDENT_LIST   = "api/app/student_list";
    String API_STUDENT_COUNT  = "api/app/student_count";
    String API_TASK_CONFIG    = "api/app/task_config";

    String API_SIGN_LIST      = "api/user_sign_in_task";
    String API_SIGN_CLICK     = "api/sign_in_click";
    String API_SIGN_PROGRESS  = "api/user_sign_in_task_situation";
    String API_SIGN_REWARD    = "api/user_sign_in_task_reward";

    /**
     * These two are full addresses built from baseUrl when the interface is initialised, so
     * changing the app.api.baseUrl property after that has no effect on them.
     */
    String termsUrl = baseUrl + "app-fwxy.html";
    String privacyUrl = baseUrl + "app-yszc.html";
}
