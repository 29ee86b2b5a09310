/*
 * Runs one backend API call per instance: the constructor maps an API_* id to a URL, an HTTP
 * method and whether a login token is needed, and request() starts the call. Before sending, the
 * stored login token is checked, and an expired token is refreshed first, with the same call
 * resent once the refresh succeeds. JSON calls go through Volley with an Authorization header, and
 * file uploads go through OkHttp as multipart posts whose results are posted to DuowanApp.handler.
 * Outcomes pass through this class's own DwRequestListener methods, which report failures and
 * login-required events to Umeng and Baidu analytics before forwarding them to the caller's
 * listener. A 401 or 429 status in the response body triggers one token refresh per instance.
 */
package com.eltetra.duowanenvelope.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mobstat.StatService;
import com.eltetra.duowanenvelope.DuowanApp;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.RspRefreshToken;
import com.eltetra.duowanenvelope.bean.user.LoginToken;
import app.manager.AccountManager;
import com.eltetra.duowanenvelope.util.LogUtil;
import com.eltetra.duowanenvelope.util.ResponseParseUtil;
import com.umeng.analytics.MobclickAgent;
import app.api.ApiUrls;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * T is the class of the response's Data, given to the constructors as clazz.
 */
public class DwHttpClient<T> implements Response.Listener<JSONObject>, Response.ErrorListener,DwRequestListener<T> {
    private static final String TAG = "lqsw-http";

    /**
     * API ids select the URL, method and login rule in init, and are also passed back on every
     * listener callback.
     */
    public static final int API_LOGIN = 1;
    public static final int API_LOGIN_GET_CODE = 2;
    public static final int API_CURRENT_USER_INFO = 3;
    public static final int API_REFRESH_TOKEN = 4;
    public static final int API_LOAD_SHARE_CONFIG = 5;
    public static final int API_LOAD_SHARE_LINK = 6;
    public static final int API_BIND_PUSH_TOKEN = 7;
    public static final int API_BIND_ALIPAY_SMS_CODE = 8;
    public static final int API_BIND_ALIPAY= 9;
    public static final int API_GET_MISSION_LOG = 10;
    public static final int API_GET_WITHDRAW_RECORDS = 11;
    public static final int API_WITHDRAW = 12;
    public static final int API_UPDATE = 13;
    public static final int API_COMMON_QA = 14;
    public static final int API_ABOUT_US = 15;
    public static final int API_GET_WITHDRAW_CONFIG = 16;
    public static final int API_SET_USER_INFO = 17;

    public static final int ERR_CODE_TOKEN_INVALID = 429; //太多请求，实体意义是token已经失效需要重新登录
    public static final int ERR_CODE_UNAUTH = 401; // token未验证

    /**
     * Negative codes are produced locally, not read from the server, and reach the listener as
     * errCode.
     */
    public static final int ERR_CODE_LOGIN_REQUIRE = -995; // 需要登录
    public static final int ERR_CODE_HTTP_ERROR = -996;
    public static final int ERR_CODE_PARSE_JSON_EXCEPTION = -997;
    public static final int ERR_CODE_PARSE_DATA_ERROR = -998;
    public static final int ERR_CODE_NOT_FOUND = -999;//没有找到对应的接口

    private static final String AuthorizationKey = "Authorization"; //请求时 Authorization Header key

    /**
     * Each endpoint URL is RELEASE_BASE_URL plus one PATH_API_* suffix, e.g. BASE_URL +
     * "app/withdraw" for API_WITHDRAW.
     */
    private static final String BASE_URL = ApiUrls.baseUrl + "api/";
    private static final String DEBUG_BASE_URL = "https://t-api.app-server.example/api/";
    private static final String RELEASE_BASE_URL = BASE_URL;

    private static final String PATH_API_LOGIN = "app/login";
    private static final String PATH_API_LOGIN_GET_CODE = "app/sms_code";
    private static final String PATH_API_USER_INFO = "app/current_user"; //GET api/app/current_user
    private static final String PATH_API_REFRESH_TOKEN = "app/refresh_token"; //POST, refresh_token(string) user_id(string).
    private static final String PATH_API_SHARE_CONFIG = "app/share/sc"; // 获取分享数据
    private static final String PATH_API_SHARE_LINK = "app/apk/gen_user_apk";// 生成分享链接
    private static final String PATH_API_BIND_PUSH_TOKEN = "app/push_bind"; // 绑定推送
    private static final String PATH_API_BIND_ALIPAY_SMS_CODE = "app/sms_captcha"; // 绑定支付宝验证 短信
    private static final String PATH_API_BIND_ALIPAY = "app/bind_alipay"; // 绑定支付宝
    private static final String PATH_API_GET_MISSION_LOG = "app/get_mission_log";
    private static final String PATH_API_GET_WITHDRAW_RECORDW= "app/withdraw_records";
    private static final String PATH_API_WITHDRAW = "app/withdraw";
    private static final String PATH_API_UPDATE = "app/apk/upgrade_info";
    private static final String PATH_API_COMMON_PROBLEMS = "app/common_problems";
    private static final String PATH_API_ABOUT_US = "app/about_us";
    private static final String PATH_API_GET_WITHDRAW_CONFIG = "app/get_withdraw_config";
    private static final String PATH_API_SET_USER_INFO = "app/user_info_extend";

    /**
     * Event id shared by the Umeng and Baidu failure events in sendEvent.
     */
    private static final String EVENT_NAME_API_REQ_FAILED = "api_req_failed";

    /**
     * API - 回调的视图接口
     */
    private DwRequestListener mListener;

    /**
     * 请求路径
     */
    private String mUrl = "";

    /**
     * Body for Volley calls; the upload and no-params constructors leave it null, so no body is
     * sent.
     */
    private JSONObject mParams;

    /**
     * 请求的方法类型
     * <li>Method.GET</li>
     * <li>Method.POST</li>
     */
    private int mMethod = com.android.volley.Request.Method.POST;

    /**
     * 期待服务器返回类型的字节码对象
     */
    private Class<T> mRspClazz;

    private boolean isCheckToken = false;

    /**
     * 是否需要登录, 默认都需要登录
     */
    private boolean isNeedLogin = true;

    /**
     * The API_* id given to the constructor, used to pick the endpoint and to tag callbacks and
     * analytics events.
     */
    private int mApi;

    /**
     * Set on the first 401/429 response and never cleared, so one instance refreshes from a
     * response at most once; the expiry refresh in beforeRequest does not touch it.
     */
    private boolean isRetrying = false;

    /**
     * Picks makeFileUploadRequest over makeApiRequest, both on the first send and after a token
     * refresh; only the file constructor sets it.
     */
    private boolean isUploadFile = false;

    private File mUploadFile;

    /**
     * Used to reach the DwRequestQueue singleton and for the analytics calls.
     */
    private Context mContext;

    /**
     * File-upload form: mParams stays null and the file goes out as multipart from
     * makeFileUploadRequest.
     */
    public DwHttpClient(Context context,int api,File uploadFile,Class<T> clazz,DwRequestListener listener){
        this.isUploadFile = true;
        this.mUploadFile = uploadFile;
        init(context,api,null,clazz,listener);
    }

    /**
     * Sends no body, for GET calls or POSTs with nothing to send.
     */
    public DwHttpClient(Context context,int api,Class<T> clazz,DwRequestListener listener){
        init(context,api,null,clazz,listener);
    }

    public DwHttpClient(Context context,int api,JSONObject params,Class<T> clazz,DwRequestListener listener) {
        init(context,api,params,clazz,listener);
    }

    /**
     * Any id not listed leaves mUrl empty, the method POST and login required. Example:
     * API_COMMON_QA gives RELEASE_BASE_URL + "app/common_problems", GET, no token check.
     */
    private void init(Context context,int api,JSONObject params,Class<T> clazz,DwRequestListener listener){
        mContext = context;
        mListener = listener;
        mApi = api;
        mRspClazz = clazz;
        mParams = params;

        switch (api) {
            case API_BIND_PUSH_TOKEN:
                this.mUrl = RELEASE_BASE_URL + PATH_API_BIND_PUSH_TOKEN;
                break;
            case API_LOAD_SHARE_CONFIG:
                this.mUrl = RELEASE_BASE_URL + PATH_API_SHARE_CONFIG;
                mMethod = com.android.volley.Request.Method.GET;
                break;
            case API_LOAD_SHARE_LINK:
                this.mUrl = RELEASE_BASE_URL + PATH_API_SHARE_LINK;
                mMethod = com.android.volley.Request.Method.GET;
                break;
            case API_LOGIN:
                this.mUrl = RELEASE_BASE_URL + PATH_API_LOGIN;
                this.isNeedLogin = false;
                break;
            case API_LOGIN_GET_CODE:
                this.mUrl = RELEASE_BASE_URL + PATH_API_LOGIN_GET_CODE;
                this.isNeedLogin = false;
                break;
            case API_REFRESH_TOKEN:
                this.mUrl = RELEASE_BASE_URL + PATH_API_REFRESH_TOKEN;
                this.isNeedLogin = false;
                break;
            case API_CURRENT_USER_INFO:
                this.mUrl = RELEASE_BASE_URL + PATH_API_USER_INFO;
                this.mMethod = com.android.volley.Request.Method.GET;
                break;
            case API_BIND_ALIPAY_SMS_CODE:
                this.mUrl = RELEASE_BASE_URL + PATH_API_BIND_ALIPAY_SMS_CODE;
                break;
            case API_BIND_ALIPAY:
                this.mUrl = RELEASE_BASE_URL + PATH_API_BIND_ALIPAY;
                break;
            case API_GET_MISSION_LOG:
                this.mUrl = RELEASE_BASE_URL + PATH_API_GET_MISSION_LOG;
                break;
            case API_GET_WITHDRAW_RECORDS:
                this.mUrl = RELEASE_BASE_URL + PATH_API_GET_WITHDRAW_RECORDW;
                break;
            case API_WITHDRAW:
                this.mUrl = RELEASE_BASE_URL + PATH_API_WITHDRAW;
                break;
            case API_UPDATE:
                this.mUrl = RELEASE_BASE_URL + PATH_API_UPDATE;
                this.isNeedLogin = false;
                break;
            case API_COMMON_QA:
                this.mUrl = RELEASE_BASE_URL + PATH_API_COMMON_PROBLEMS;
                mMethod = com.android.volley.Request.Method.GET;
                this.isNeedLogin = false;
                break;
            case API_ABOUT_US:
                this.mUrl = RELEASE_BASE_URL + PATH_API_ABOUT_US;
                mMethod = com.android.volley.Request.Method.GET;
                this.isNeedLogin = false;
                break;
            case API_GET_WITHDRAW_CONFIG:
                this.mUrl = RELEASE_BASE_URL + PATH_API_GET_WITHDRAW_CONFIG;
                mMethod = com.android.volley.Request.Method.GET;
                break;
            case API_SET_USER_INFO:
                this.mUrl = RELEASE_BASE_URL + PATH_API_SET_USER_INFO;
                break;
            default:
                break;
        }

    }

    /**
     * True means request() should send now; false means control has passed to onLoginRequire or to
     * an asynchronous refresh that resends the call itself.
     */
    private boolean beforeRequest() throws Exception{
        if(!isNeedLogin){
            // 直接请求
            return true;
        }

        LoginToken token = AccountManager.getInstance().getLoginToken();
        // A missing or invalid token cannot be refreshed, so the user must log in again.
        if(token == null || !token.isTokenValid()){
            LogUtil.INSTANCE.log("is null of token?"+(token == null));
            onLoginRequire(mApi);
            return false;
        }

        LogUtil.INSTANCE.debug("token expires:\n" + token.expiresTimeStamp);

        // A valid but expired token is refreshed first; refershToken resends on success, so
        // returning false keeps request() from sending twice.
        if(token.isExpires()){
            //过期就更新
            refershToken(token);
            return false;
        }

        return true;
    }

    /**
     * Posts refresh_token and user_id through its own Volley request, bypassing this class's
     * listener, so the refresh carries no Authorization header and cannot start another refresh.
     * JSONObject.put is why this and its callers declare Exception.
     */
    private void refershToken(final LoginToken token) throws Exception{
        JSONObject param = new JSONObject();
        param.put("refresh_token",token.refreshToken);
        param.put("user_id",token.userID);

        LogUtil.INSTANCE.log("auto refresh token");
        LogUtil.INSTANCE.log(RELEASE_BASE_URL + PATH_API_REFRESH_TOKEN);

        // 刷新token
        JsonObjectRequest jor = new JsonObjectRequest(com.android.volley.Request.Method.POST, RELEASE_BASE_URL + PATH_API_REFRESH_TOKEN, param, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                DwResponse rsp = new ResponseParseUtil<RspRefreshToken>().parseJsonObjectFromServer(response,RspRefreshToken.class);
                // Success needs status 0 and parsed Data; anything else counts as a rejected
                // refresh token.
                if(rsp.StatusCode == 0 && rsp.Data != null){
                    RspRefreshToken rfResponse = (RspRefreshToken)rsp.Data;
                    //刷新成功 加入缓存
                    rfResponse.cache();

                    LogUtil.INSTANCE.log("auto refresh token success!!!");
                    //重新请求
                    if(isUploadFile)
                        makeFileUploadRequest();
                    else
                        makeApiRequest();
                }else{
                    // On rejection the token is cleared, the Umeng profile signed off and the
                    // listener asked for login; onLoginRequire clears the token again and logs a
                    // second event.
                    LogUtil.INSTANCE.log("refresh token failed,login require:" + rsp.StatusCode +",msg:"+rsp.Message);
                    // 刷新token 返回的不是0
                    sendEvent(4,rsp.StatusCode);

                    AccountManager.getInstance().clearLoginToken();
                    MobclickAgent.onProfileSignOff();
                    onLoginRequire(mApi);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure here keeps the stored token and reports an HTTP error for the
                // original api, not a login requirement.
                sendEvent(API_REFRESH_TOKEN,ERR_CODE_HTTP_ERROR);
                onFailure(mApi, ERR_CODE_HTTP_ERROR, "网络异常.");
            }
        });
        DwRequestQueue.getInstance(mContext).addToRequestQueue(jor);
    }

    /**
     * Public entry point. Results arrive later through mListener; nothing is returned.
     */
    public void request() throws Exception{
        if(!beforeRequest()){
            return;
        }

        if(isUploadFile){
            makeFileUploadRequest();
        }else {
            makeApiRequest();
        }
    }

    /**
     * Reads the token on each call, so a request rebuilt after a refresh uses whatever
     * AccountManager then holds; null when none is stored.
     */
    private String getAuthorizationToken(){
        LoginToken token = AccountManager.getInstance().getLoginToken();
        if(token == null){
            return null;
        }

        return token.getAuthorizationToken();
    }

    /**
     * 上传文件
     */
    private void makeFileUploadRequest() {
        // With no file the call ends here with a log line and no listener callback.
        if(mUploadFile == null){
            LogUtil.INSTANCE.log("error on upload file ,file is null!");
            return;
        }
        String authorizationToken = getAuthorizationToken();
        OkHttpClient client = DwRequestQueue.getInstance(mContext).getOkHttpClient();

        LogUtil.INSTANCE.log("upload file:" + mUploadFile);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), mUploadFile);
        MultipartBody mb = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", mUploadFile.getName(), requestBody).build();

        Request request = new Request.Builder().addHeader(AuthorizationKey,authorizationToken).url(mUrl).post(mb).build();
        // OkHttp runs these callbacks on its worker threads, so each result is posted to
        // DuowanApp.handler before reaching onResponse or onFailure.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.INSTANCE.log("upload file failed",e);

                DuowanApp.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DwHttpClient.this.onFailure(mApi,ERR_CODE_HTTP_ERROR,"网络错误");
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                LogUtil.INSTANCE.log("upload file success ");
                // Non-2xx replies are closed unread and reported as HTTP errors.
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                    }
                    //网络错误
                    DuowanApp.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DwHttpClient.this.onFailure(mApi,ERR_CODE_HTTP_ERROR,"网络错误");
                        }
                    });
                }else {
                    //解析
                    try {
                        // string() reads the whole body and closes it; a body that is not a JSON
                        // object lands in the catch as ERR_CODE_PARSE_JSON_EXCEPTION.
                        final String rspStr = response.body().string();
                        LogUtil.INSTANCE.log(rspStr);
                        final JSONObject rspJo = new JSONObject(rspStr);

                        DuowanApp.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Uploads share onResponse with Volley replies, so status checks
                                // and the 401/429 refresh apply to them too.
                                DwHttpClient.this.onResponse(rspJo);
                            }
                        });
                    }catch (Exception e){
                        LogUtil.INSTANCE.log("file .parse json failed",e);

                        DuowanApp.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DwHttpClient.this.onFailure(mApi,ERR_CODE_PARSE_JSON_EXCEPTION,"网络错误.");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * This instance is both the success and the error listener of the queued Volley request.
     */
    private void makeApiRequest(){
        LogUtil.INSTANCE.debug("start request:" + mUrl);
        final String authorizationToken = getAuthorizationToken();
        if(mParams != null) {
            LogUtil.INSTANCE.log(mParams.toString());
        }

        JsonObjectRequest rq = new JsonObjectRequest(mMethod, mUrl, mParams, this,this){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Login and code calls, and calls with no token, keep Volley's default headers;
                // all others send only the Authorization header.
                if(mApi == API_LOGIN || mApi == API_LOGIN_GET_CODE || authorizationToken == null || authorizationToken == ""){
                    return super.getHeaders();
                }else{
                    Map<String,String> headers = new HashMap<>();
                    headers.put(AuthorizationKey,authorizationToken);
                    return  headers;
                }
            }
        };
        DwRequestQueue.getInstance(mContext).addToRequestQueue(rq);
    }

    @Override
    public void onErrorResponse(VolleyError cause) {
        // A null error, or one with no HTTP reply attached, is reported as a generic network
        // error.
        if(cause == null){
            LogUtil.INSTANCE.log("Volley Error is null");
            onFailure(mApi,ERR_CODE_HTTP_ERROR,"网络异常 ");
            return;
        }

        if(cause.networkResponse == null){
            LogUtil.INSTANCE.log("network response is null");
            onFailure(mApi,ERR_CODE_HTTP_ERROR,"网络异常 ");
            return;
        }

        // The HTTP status only goes into the message; errCode stays ERR_CODE_HTTP_ERROR, e.g. a
        // 500 reply gives (-996, "服务器异常: 500").
        int code = cause.networkResponse.statusCode;
        LogUtil.INSTANCE.log("http code:" + code +",status:"+ERR_CODE_HTTP_ERROR);
        onFailure(mApi, ERR_CODE_HTTP_ERROR, "服务器异常: " + code);
    }

    @Override
    public void onResponse(JSONObject rspJson) {
        LogUtil.INSTANCE.log(mUrl);
        LogUtil.INSTANCE.log(rspJson.toString());

        // Parses the server envelope, deserializing Data as mRspClazz; StatusCode 0 is success and
        // Data is handed on as T.
        DwResponse rsp = new ResponseParseUtil<T>().parseJsonObjectFromServer(rspJson,mRspClazz);
        if(rsp.StatusCode == 0){
            onSuccessLoadData(mApi, (T) rsp.Data);
        }else{
            // token 失效时先尝试刷新一次
            if ((rsp.StatusCode == 429) || (rsp.StatusCode == 401)) {
                // 表示 token无效 401
                if(!isRetrying) {
                    // Marked before refreshing, so a second 401/429 from the resent call goes to
                    // onLoginRequire instead of refreshing again.
                    isRetrying = true;
                    try {
                        LoginToken token = AccountManager.getInstance().getLoginToken();
                        // With a missing or invalid token, or if building the refresh throws,
                        // control falls through to onFailure with the server's code and message.
                        if (token != null && token.isTokenValid()) {
                            refershToken(token);
                            return;
                        }
                    }catch (Exception e){

                    }
                }else {
                    // 再次失败
                    onLoginRequire(mApi);
                }
            }
            // 其他错误都返回调用者
            onFailure(mApi, rsp.StatusCode, rsp.Message);
        }
    }

    /**
     * Reports under this instance's api id.
     */
    private void sendEvent(int rspCode){
        sendEvent(mApi,rspCode);
    }

    private void sendEvent(int api,int rspCode){
        try {
            // The label joins api id and code, e.g. mApi 11 and code -996 give "11_-996".
            String label = String.format("%s_%s", mApi, rspCode);
            LogUtil.INSTANCE.log("API req failed:" + label);

            Map<String,Object> p = new HashMap<>();
            p.put("API", Integer.toString(api));
            p.put("RSP_CODE",Integer.toString(rspCode));
            p.put("LABEL",label);

            // Both analytics calls share one try, so a reporting error is only logged and never
            // breaks the callbacks.
            MobclickAgent.onEventObject(mContext, EVENT_NAME_API_REQ_FAILED, p);


            Map<String,String> p2 = new HashMap<>();
            p2.put("API", Integer.toString(mApi));
            p2.put("RSP_CODE",Integer.toString(rspCode));

            // Baidu's event also carries the label and a count of 1.
            StatService.onEvent(mContext,EVENT_NAME_API_REQ_FAILED,label,1, p2);

        }catch (Exception e){
            LogUtil.INSTANCE.log("send event to umeng failed:",e);
        }
    }

    /**
     * Clears the stored token and records a login-required event before the caller's listener is
     * told.
     */
    @Override
    public void onLoginRequire(int api) {
        AccountManager.getInstance().clearLoginToken();
        sendEvent(DwHttpClient.ERR_CODE_LOGIN_REQUIRE);
        mListener.onLoginRequire(api);
    }

    /**
     * Each failure path ends here, so every failure is reported to analytics with its errCode
     * before the caller sees it.
     */
    @Override
    public void onFailure(int api, int errCode, String errMessage) {
        sendEvent(errCode);
        mListener.onFailure(api, errCode, errMessage);
    }

    /**
     * Success is not reported to analytics; it goes straight to the listener.
     */
    @Override
    public void onSuccessLoadData(int api, T data) {
        mListener.onSuccessLoadData(api, data);
    }
}
