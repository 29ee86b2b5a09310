/*
 * OkHttp interceptor that adds an Authorization header and a NET-TYPE header to each GET or POST
 * and rebuilds form bodies before sending. It then buffers the reply so that failure codes can be
 * reported to StatManager. intercept first calls getValidToken, which refreshes an expired token
 * under the instance lock by sending the refresh through the same chain; on success the new token
 * is cached so that AccountManager returns it. reportRequestError defers each report to the main
 * handler instead of running it on the network thread.
 */
package app.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltetra.duowanenvelope.DuowanApp;
import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.bean.response.RspRefreshToken;
import com.eltetra.duowanenvelope.bean.user.LoginToken;
import com.eltetra.duowanenvelope.network.ApiException;

import app.manager.AccountManager;
import app.manager.StatManager;
import app.storage.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.HttpException;

import unnamed.CommonUtils;

/**
 * 拦截器
 */
public class AuthInterceptor implements Interceptor {

    /**
     * Used here to parse the refresh reply into DwResponse<RspRefreshToken>; the main reply is
     * inspected with org.json instead.
     */
    public static final Gson gson = new Gson();

    public AuthInterceptor() {

    }

    /**
     * 获取有效的Token —— 如果已经失效，在这里执行刷新请求
     *
     * @param chain 拦截链条
     * @return 有效的Token，未登录则返回null
     * Retrieving Valid Tokens - If It Has Expired, Execute Refresh Request Here; returns null if there is no token
     */
    public final LoginToken getValidToken(Chain chain) throws IOException {
        // Locking on the instance makes the expiry check and the refresh a single step, so two
        // requests that both find the token expired do not both send a refresh; the second reads
        // the stored token again once the first has finished.
        synchronized (this) {

            Request request = chain.request();
            String originUrl = request.url().toString();

            // 是否已经过期了
            LoginToken loginToken = AccountManager.Companion.getInstance().getLoginToken();
            // A null token (not logged in) or an unexpired one is returned unchanged at the end;
            // only an expired token leads to a refresh.
            if (loginToken != null && loginToken.isExpires()) {

                LogUtils.logInfo("getToken 失效 请求尝试刷新");
                FormBody.Builder refreshBodyBuilder = new FormBody.Builder();
                refreshBodyBuilder.add("refresh_token", loginToken.refreshToken);
                refreshBodyBuilder.add("user_id", String.valueOf(loginToken.userID));

                // Starting from the original request keeps its existing headers, while the URL and
                // body are replaced by the refresh endpoint and a form holding refresh_token and
                // user_id.
                Request.Builder fetchBuilder = request.newBuilder();
                fetchBuilder.url(ApiUrls.baseUrl + ApiUrls.API_REFRESH_TOKEN);
                fetchBuilder.addHeader("Authorization", loginToken.getAuthorizationToken());
                fetchBuilder.addHeader("NET-TYPE",
                        CommonUtils.getNetworkType(DuowanApp.appContext) + "");
                fetchBuilder.method("POST", refreshBodyBuilder.build());
                Request fetchRequest = fetchBuilder.build();

                // 执行刷新请求
                Response fetchResponse = chain.proceed(fetchRequest);
                ResponseBody okResponseBody = fetchResponse.body();

                // string() reads and closes the body, so the error reply is rebuilt from
                // responseString when it has to be wrapped in the exception.
                String responseString = okResponseBody.string();

                // An empty reply or a false fetchResponse.isSuccessful() is reported as -999 and thrown as
                // HttpException with the refresh reply's status code.
                if (TextUtils.isEmpty(responseString) || !fetchResponse.isSuccessful()) {
                    reportRequestError(originUrl, -999);
                    throw new HttpException(retrofit2.Response.error(fetchResponse.code(),
                            ResponseBody.create(okResponseBody.contentType(), responseString)));
                }

                // Example: a parsed StatusCode of 0 with non-null Data goes on to cache; a
                // StatusCode of 5 is reported, clears the stored token and throws ApiException(5,
                // Message); a body that Gson parses to null is reported as -999.
                DwResponse<RspRefreshToken> dwResponse = gson.fromJson(responseString, new TypeToken<DwResponse<RspRefreshToken>>() {
                }.getType());
                if (dwResponse == null || dwResponse.StatusCode != 0 || dwResponse.Data == null) {
                    LogUtils.logInfo("getToken 刷新失败 需重新登录" + originUrl);
                    int statusCode = dwResponse == null ? -999 : dwResponse.StatusCode;
                    reportRequestError(originUrl, statusCode);
                    // 登录失效，清除Token
                    AccountManager.Companion.getInstance().clearLoginToken();

                    throw new ApiException(statusCode, dwResponse == null ? null : dwResponse.Message);
                }

                if (LogUtils.debug) {

                }

                // 缓存刷新Token
                dwResponse.Data.cache();
                // Returns whatever AccountManager holds after cache() has run, rather than
                // building a token from Data.
                return AccountManager.Companion.getInstance().getLoginToken();
            }

            return loginToken;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        // The caller's URL is kept for failure reports, so a failed refresh is attributed to the
        // request that triggered it.
        String originUrl = oldRequest.url().toString();

        Chain realChain = chain;
        Request request = realChain.request();
        // Any exception thrown during a refresh leaves intercept, and the original request is then
        // never sent.
        LoginToken token = getValidToken(chain);
        HttpUrl url = request.url().newBuilder().build();
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.url(url);

        // Without a token the header is still added, with an empty value.
        String authorization = "";

        if (token != null) {
            authorization = token.getAuthorizationToken();
        }

        requestBuilder.addHeader("Authorization", authorization);
        requestBuilder.addHeader("NET-TYPE", CommonUtils.getNetworkType(DuowanApp.appContext) + "");

        Response response = null;
        // The original method picks the branch; only GET and POST are rebuilt and forwarded.
        if ("GET".equalsIgnoreCase(oldRequest.method())) {
            requestBuilder.get();
            response = realChain.proceed(requestBuilder.build());
        } else if ("POST".equalsIgnoreCase(oldRequest.method())) {
            HttpUrl queryParam = oldRequest.url();
            // FormBody.Builder.add encodes with the same form-encode set as before.
            FormBody.Builder encodedForm = new FormBody.Builder();
            RequestBody postBody = null;
            // A form body is copied field by field into encodedForm, and postBody stays null so
            // that the rebuilt form is sent below.
            if (oldRequest.body() instanceof FormBody) {
                LogUtils.logInfo("instanceof FormBody");
                FormBody body = ((FormBody) oldRequest.body());

                if (body != null) {
                    // 解码后重新按表单规则编码（逆序遍历）
                    for (int i = body.size() - 1; i >= 0; --i) {
                        String name = body.name(i);
                        String value = body.value(i);
                        if (name == null) {
                            throw new NullPointerException("name == null");
                        } else if (value == null) {
                            throw new NullPointerException("value == null");
                        } else {
                            encodedForm.add(name, value);
                        }
                    }

                }
            } else if (oldRequest.body() instanceof MultipartBody) {

                LogUtils.logInfo("instanceof MultipartBody");
                // Multipart bodies are forwarded unchanged, since their parts are not form fields.
                postBody = oldRequest.body();
            } else {

                // Other bodies, such as one set with @Body, are read into a buffer only to log
                // them and to check that they are not empty. A missing or empty body leaves
                // postBody null, so an empty form is sent instead.
                String bodyToString = "";
                try {
                    Buffer buffer = new Buffer();
                    RequestBody requestBody = oldRequest.body();
                    if (requestBody != null) {
                        requestBody.writeTo(buffer);
                        bodyToString = buffer.readUtf8();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure yields a non-empty marker, so the original body is still
                    // forwarded.
                    bodyToString = "did not work";
                }
                if (!TextUtils.isEmpty(bodyToString)) {
                    LogUtils.logInfo("bodyToString---" + bodyToString);
                    postBody = oldRequest.body();
                }
            }

            // 表单请求或空请求体：以重新编码的表单提交
            if (postBody == null) {
                // requestUrl is built only for the log line.
                URL requestUrl;
                try {
                    requestUrl = new URL(queryParam.toString());
                } catch (MalformedURLException e) {
                    throw new RuntimeException(e);
                }
                LogUtils.logInfo("请求地址RequestUrl=====" + requestUrl.toString());
                postBody = encodedForm.build();
            }
            requestBuilder.method("POST", postBody);
            response = realChain.proceed(requestBuilder.build());
        }

        ResponseBody originResponseBody = response.body();
        // Reading the whole body consumes it, so a new body is built from rawJson before the
        // response is returned.
        String rawJson = originResponseBody.string();
        try {
            // Codes reported here are the server's non-zero code, -999 when response.isSuccessful() is false
            // or the reply lacks a code key, and -997 when the body is not JSON. Reporting never
            // changes the returned response.
            if (response.isSuccessful()) {
                JSONObject responseObj = new JSONObject(rawJson);
                // Some interfaces do not have code
                if (responseObj.has("code")) {
                    // optInt yields 0 when code cannot be read as a number, so such a reply is not
                    // reported.
                    int statusCode = responseObj.optInt("code");
                    // Request failed
                    if (statusCode != 0) {
                        reportRequestError(originUrl, statusCode);
                    }
                } else {
                    reportRequestError(originUrl, -999);
                }
            } else {
                reportRequestError(originUrl, -999);
            }

            LogUtils.logJson(rawJson);
        } catch (JSONException e) {
            reportRequestError(originUrl, -997);

            LogUtils.logInfo(rawJson);
        } catch (Exception e) {

            // Any other failure is only logged, so the response is still returned.
            LogUtils.logError("j", e);
        }

        Response.Builder newResponseBuilder = response.newBuilder();
        // The new body keeps the original content type and holds the full text, so the converters
        // further on read the same content.
        newResponseBuilder.body(ResponseBody.create(originResponseBody.contentType(), rawJson));

        return newResponseBuilder.build();
    }

    /**
     * Both methods call this with the original URL; the codes -999 and -997 are assigned in this
     * class and do not come from the server.
     */
    public final void reportRequestError(final String url, final int code) {

        // The log and tracking run later on the thread of DuowanApp.mainHandler, not on the
        // calling network thread.
        DuowanApp.mainHandler.post(() -> {
            LogUtils.logInfo(String.format("请求失败 url=%s    code=%s", url, code));

            StatManager.Companion.getInstance().trackApiFailure(url, code);
        });
    }
}
