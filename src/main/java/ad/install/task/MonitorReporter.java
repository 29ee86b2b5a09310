package ad.install.task;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.task.DeviceUtils;
import app.ui.task.SignUtils;
import app.util.AppUtils;
import unnamed.CommonUtils;
import util.text.StringUtils;

public class MonitorReporter implements Runnable {

    public Context context;
    public String applinkId;
    public String status;
    public String packageName;
    public ApiCallback callback;
    public String from;
    public String msg;

    public String monitorUrl;
    public Map<String, String> params = new HashMap<>();
    public int qiandaoFlag = 0;

    public MonitorReporter(Context context, String applinkId, String status, String from, String packageName,int qiandaoFlag) {
        this.monitorUrl = EncodedConstants.getEncodedConstant();
        this.context = context;
        this.applinkId = applinkId;
        this.status = status;
        this.from = from;
        this.packageName = packageName;
        this.qiandaoFlag=qiandaoFlag;

    }

    public MonitorReporter(Context context, String applinkId, String status, ApiCallback callback,int qiandaoFlag,String from, String packageName) {
        this.monitorUrl = new String(StringUtils.prefix("3e2e5qulv46cns6vr15d6f06tg1hiie0uvk0kgqapk0fswei7l72gfts8a49r1hmi80",33));

        this.context = context;
        this.applinkId = applinkId;
        this.status = status;
        this.callback=callback;
        this.qiandaoFlag=qiandaoFlag;
        this.from = from;
        this.packageName = packageName;

    }
    public MonitorReporter(Context context, String applinkId, String status, String from, String packageName) {
        this.monitorUrl = EncodedConstants.getEncodedConstant();
        this.context = context;
        this.applinkId = applinkId;
        this.status = status;
        this.from = from;
        this.packageName = packageName;

    }

    public MonitorReporter(Context context, String applinkId, String status,String msg, String from, String packageName) {
        this.monitorUrl = EncodedConstants.getEncodedConstant();
        this.context = context;
        this.applinkId = applinkId;
        this.status = status;
        this.msg = msg;
        this.from = from;
        this.packageName = packageName;

    }



    public MonitorReporter(Context context, String applinkId, String status, String packageName) {
        this.monitorUrl = "http://ad.vendor.example/api/aso/monitor";
        this.context = context;
        this.applinkId = applinkId;
        this.status = status;

        this.packageName = packageName;

    }

    @Override
    public void run() {
        StringBuilder urlBuilder = new StringBuilder();

        String token = AppUtils.getSharedString(context, "md_ad_config", "token", "");
        AdManager adManager = AdManager.getInstance(context);
        String cid = adManager.getPref("app_id");
        String time = System.currentTimeMillis() + "";
        urlBuilder.append(StringUtils.concat("cid=", cid, "&applinkid=")).append(applinkId)
                .append("&status=").append(status).append("&time=").append(time);
        urlBuilder.append("&package=").append(packageName);
        urlBuilder.append("&from=").append(from);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bright", DeviceUtils.getBrightness(context) + "");
            jsonObject.put("connectionType", CommonUtils.getNetworkType(context));
            jsonObject.put("operatorType", DeviceUtils.getOperatorType(context));
            jsonObject.put("userAgent", DeviceUtils.getUserAgent(context));
            jsonObject.put("vendor", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(msg)){
            String msg = StringUtils.newBuilder("&msg=").append(this.msg).toString();
            urlBuilder.append(msg);
        }
        if (qiandaoFlag==1){
            String qiandaoFlag_status = StringUtils.newBuilder("&is_qiandao=").append(qiandaoFlag).toString();
            urlBuilder.append(qiandaoFlag_status);
        }
        urlBuilder.append("&extra=").append(jsonObject.toString());

        String link = urlBuilder.toString();
        params.put("sign", URLEncoder.encode(SignUtils.sign(link)));
        params.put("token", token);

        StringBuilder br = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> elt = it.next();
            br.append(elt.getKey() + "=" + elt.getValue());
            if (it.hasNext()) {
                br.append("&");

            }
        }
        URL url = null;
        HttpURLConnection httpURLConnection = null;
        try {
            String requestUrl = monitorUrl + (monitorUrl.contains("?") ? "&" : "?") + "sdkversion=" + "1.3.8.0";
            url = new URL(requestUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoOutput(true);// 设置是否向httpURLConnection输出
            httpURLConnection.setDoInput(true);// 设置是否从httpURLConnection读入
            httpURLConnection.setUseCaches(false);// Post 请求不能使用缓存
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.connect();
            DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
            try {
                dos.writeBytes(br.toString());
                dos.flush();
            } finally {
                dos.close();
            }
            if (200 == httpURLConnection.getResponseCode()) {
                StringBuffer buffer = new StringBuffer();
                String line = "";
                BufferedReader reader = null;
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
                try {
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                } finally {
                    reader.close();
                }
                if (callback != null) {
                    callback.onSuccess(buffer.toString());

                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

    }
}
