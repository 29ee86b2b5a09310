package app.overlay;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import app.overlay.http.DownloadFactory;
import app.overlay.http.HttpRequest;
import app.overlay.http.HttpResponse;
import app.overlay.http.JsonBody;
import app.task.core.AppConfig;
import app.task.core.TaskExecutor;
import app.util2.DeviceId;

import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.ad.AdInfo;
import com.yj.mcsdk.module.ad.AdInfoImpl;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.AsoTaskInfoImpl;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import com.yj.mcsdk.module.cpa.CpaTaskInfoImpl;
import com.yj.mcsdk.module.mytask.list.MyTaskInfo;
import com.yj.mcsdk.module.mytask.list.MyTaskInfoImpl;
import com.yj.mcsdk.module.sign.SignTaskInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SDK's API client: the base parameters of every request and their signature, and the
 * requests of the task lists.
 */
public final class RequestParamBuilder {
    private static final RequestParamBuilder INSTANCE = new RequestParamBuilder();

    /** The developer's app key, sent in the AppKey header. */
    public String appKey;

    private RequestParamBuilder() {
    }

    public static RequestParamBuilder getInstance() {
        return INSTANCE;
    }

    /** The parameters every request carries. */
    public JSONObject build() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AppKey", AppConfig.Holder.instance.appId);
        params.put("UserId", SDKManager.get().userId == null ? "" : SDKManager.get().userId);
        params.put("DeviceId", DeviceId.getDeviceId());
        params.put("Channel", AppConfig.Holder.instance.channel == null ? "" : AppConfig.Holder.instance.channel);
        params.put("OSVersion", Build.VERSION.SDK_INT);
        params.put("Timestamp", System.currentTimeMillis() / 1000);
        return params;
    }

    public JSONObject baseParams() throws JSONException {
        return build();
    }

    /**
     * The request body: Base64 of {"Data": params, "Sign": md5(params + appSecret)}, so the server
     * can check that the sender holds the app's secret.
     */
    public String sign(String params) throws JSONException {
        JSONObject signed = new JSONObject();
        signed.put("Data", params);
        signed.put("Sign", md5(params + AppConfig.Holder.instance.appSecret));
        return Base64.encodeToString(signed.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    // CPA detail
    /** The ads the end of a CPA task offers (CpaTaskPage.loadAds): the banner request. */
    public void loadAds(int position, int count, SDKManager.AdListener listener) {
        request(position, count, listener);
    }

    /** Reports a tap on an ad (POST api/ad/report, AdUrl); the answer on the main thread. */
    public void reportAd(String adUrl, SDKManager.ReportAdListener listener) {
        report(adUrl, listener);
    }

    /** The banner ads of a position (at most count), handed over on the main thread. */
    public void request(final int position, final int count, final SDKManager.AdListener listener) {
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<AdInfo> ads;
                try {
                    JSONObject params = build();
                    params.put("AdPosition", position);
                    params.put("AdCount", count);
                    ads = rows(post("https://api.sdk.example/api/ad/list", params), AdInfoImpl::new);
                } catch (Exception e) {
                    ads = new ArrayList<>();
                }
                final ArrayList<AdInfo> loaded = ads;
                onMain(() -> listener.onLoad(loaded, null, null));
            }
        });
    }

    /** The user's ASO task list; a failed request hands over an empty list. */
    public void execute(final SDKManager.AsoTaskListListener listener) {
        TaskExecutor.executor.execute(() -> {
            ArrayList<AsoTaskInfo> tasks = list("https://api.sdk.example/api/aso/task/list", AsoTaskInfoImpl::new);
            onMain(() -> listener.onLoaded(tasks));
        });
    }

    /** The user's CPA tasks; a failed request hands over an empty list. */
    public void submit(final SDKManager.CpaTaskListListener listener) {
        TaskExecutor.executor.execute(() -> {
            ArrayList<CpaTaskInfo> tasks = list("https://api.sdk.example/api/cpa/task/list", CpaTaskInfoImpl::new);
            onMain(() -> listener.onLoaded(tasks));
        });
    }

    /** The user's sign-in tasks in three groups (today, tomorrow, the day after); empty on failure. */
    public void submit(final SDKManager.SignTaskListListener listener) {
        TaskExecutor.executor.execute(() -> {
            ArrayList<ArrayList<SignTaskInfo>> groups = threeGroups("https://api.sdk.example/api/sign/task/list",
                    com.yj.mcsdk.module.sign.CpaTaskInfoImpl::new);
            onMain(() -> listener.onLoaded(groups.get(0), groups.get(1), groups.get(2)));
        });
    }

    /** The user's own tasks in three lists (in audit, complete, failed); empty lists on failure. */
    public void load(final SDKManager.AsoAuditingTaskListListener listener) {
        ArrayList<ArrayList<MyTaskInfo>> lists = threeGroups("https://api.sdk.example/api/mytask/list", MyTaskInfoImpl::new);
        onMain(() -> listener.onLoaded(lists.get(0), lists.get(1), lists.get(2)));
    }

    // ASO detail
    /** The answer to a step report: whether the server took it. */
    public interface TaskCallback {
        void onFinish(boolean success);
    }

    /** After a finished task: the ads of a position (the next task is not offered by this server). */
    public void reportTaskState(int position, int count, SDKManager.AdListener listener) {
        request(position, count, listener);
    }

    /** Reports that the user opened an ad (its URL). */
    public void report(final String adUrl, final SDKManager.ReportAdListener listener) {
        TaskExecutor.executor.execute(() -> {
            boolean ok;
            try {
                JSONObject params = build();
                params.put("AdUrl", adUrl);
                post("https://api.sdk.example/api/ad/report", params);
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            final boolean done = ok;
            onMain(() -> listener.onFinish(done));
        });
    }

    public void submit(int taskId, int step, List<String> screenshots, TaskCallback callback) {
        submitStep(taskId, step, screenshots, callback);
    }

    /** Reports one stage (TaskStep value) of an ASO task, with the screenshot URLs of the capture. */
    public void submitStep(final int taskId, final int step, final List<String> screenshots, final TaskCallback callback) {
        TaskExecutor.executor.execute(() -> {
            boolean ok;
            try {
                JSONObject params = build();
                JSONObject bus = new JSONObject();
                bus.put("BoostStep", step);
                bus.put("TaskId", taskId);
                bus.put("ScreenshotPaths", new JSONArray(screenshots == null ? new ArrayList<String>() : screenshots));
                params.put("BusParam", bus);
                post("http://api.sdk.example/api/aso/task/boost", params);
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            final boolean done = ok;
            if (callback != null) {
                onMain(() -> callback.onFinish(done));
            }
        });
    }

    /** Reads one item from a row of the server's answer. */
    private interface RowReader<T> {
        T read(JSONObject row) throws JSONException;
    }

    private static <T> ArrayList<T> rows(JSONArray data, RowReader<T> reader) throws JSONException {
        ArrayList<T> items = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            items.add(reader.read(data.getJSONObject(i)));
        }
        return items;
    }

    /** The rows of the answer to the base parameters; an empty list when the request fails. */
    private <T> ArrayList<T> list(String url, RowReader<T> reader) {
        try {
            return rows(post(url, build()), reader);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** The answer's three groups of rows; three empty groups when the request fails. */
    private <T> ArrayList<ArrayList<T>> threeGroups(String url, RowReader<T> reader) {
        ArrayList<ArrayList<T>> groups = new ArrayList<>();
        try {
            JSONArray data = post(url, build());
            for (int g = 0; g < 3; g++) {
                groups.add(rows(data.getJSONArray(g), reader));
            }
        } catch (Exception e) {
            groups.clear();
        }
        while (groups.size() < 3) {
            groups.add(new ArrayList<T>());
        }
        return groups;
    }

    // The names the list screens call these requests by.
    public void loadBanner(int position, int count, SDKManager.AdListener listener) {
        request(position, count, listener);
    }

    public void requestAsoTasks(SDKManager.AsoTaskListListener listener) {
        execute(listener);
    }

    public void enqueue(SDKManager.AsoTaskListListener listener) {
        execute(listener);
    }

    public void requestCpaTasks(SDKManager.CpaTaskListListener listener) {
        submit(listener);
    }

    public void enqueue(SDKManager.CpaTaskListListener listener) {
        submit(listener);
    }

    public void loadSignTasks(SDKManager.SignTaskListListener listener) {
        submit(listener);
    }

    public void requestSignTasks(SDKManager.SignTaskListListener listener) {
        submit(listener);
    }

    public void enqueue(SDKManager.SignTaskListListener listener) {
        submit(listener);
    }

    /** Posts the signed parameters; the reply's "Data" when IsSuccess, else an exception. */
    private JSONArray post(String url, JSONObject params) throws JSONException {
        HttpRequest request = DownloadFactory.create(url);
        request.body = new JsonBody(sign(params.toString()));
        request.headers.add("AppKey", AppConfig.Holder.instance.appId);
        HttpResponse<String> response = request.execute(String.class, String.class);
        if (response == null || !response.isSuccessful()) {
            throw new JSONException("request failed: " + url);
        }
        JSONObject reply = new JSONObject(response.body);
        if (!reply.optBoolean("IsSuccess")) {
            throw new JSONException(reply.optString("Msg"));
        }
        return reply.getJSONArray("Data");
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // sign-in detail
    public JSONObject createBaseParams() throws JSONException {
        return build();
    }

    public String encodeParams(String params) throws JSONException {
        return sign(params);
    }
}
