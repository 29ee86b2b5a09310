/*
 * Base for response handlers that get their results as Messages. When it is built on a thread with
 * a Looper, messages go through a MessageRelayHandler tied to that thread; otherwise
 * MessageCallback and postError call dispatchMessage directly on the calling thread. Message 0
 * carries {null, HttpResponse} and message 1 carries {0, Exception}. dispatchMessage assumes the
 * concrete class is an ActivityAction: it parses the body's "data" array into AdData, caches one
 * copy per item in AdManager.adsById, and passes another to the callback.
 */
package ad.install.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drabevia.sdk.mdsdk.common.AdData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AsyncResultHandler implements ReportCallback {
    /**
     * Null when the constructor ran on a thread without a Looper; every sender checks this to
     * choose between posting and dispatching inline.
     */
    public Handler handler;

    public AsyncResultHandler() {
        if (Looper.myLooper() != null) {
            this.handler = new MessageRelayHandler(this);
        }
    }

    /**
     * Takes a pooled Message from the handler when there is one, otherwise builds a plain Message
     * with the same what and obj.
     */
    public Message obtainMessage(int responseMessage, Object response) {
        Message msg;
        Handler handler = this.handler;
        if (handler != null) {
            msg = handler.obtainMessage(responseMessage, response);
        } else {
            msg = new Message();
            msg.what = responseMessage;
            msg.obj = response;
        }
        return msg;
    }

    /**
     * Failures use what 1; case 1 below ignores the payload and only reports onNoData.
     */
    public void postError(Exception exception) {
        // Convert the parameters into a message and send it out, depending on whether or not we're
        // using a Handler
        Message message = obtainMessage(1, new Object[]{0, exception});
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendMessage(message);
        } else {
            dispatchMessage(message);
        }
    }

    public void dispatchMessage(Message msg) {
        switch(msg.what) {
        // 成功后执行
        case 0: {
            // Index 1 holds the HttpResponse, matching the {null, obj} array that MessageCallback
            // sends.
            Object[] response = (Object[])msg.obj;
            HttpResponse httpResponse = (HttpResponse) response[1];
            // Any subclass other than ActivityAction would throw ClassCastException here.
            ActivityAction action = (ActivityAction) this;
            String body = httpResponse.body;
            if (body != null) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A missing or non-array "data" falls through to onNoData, while an empty
                    // array gives onLoaded with an empty list.
                    JSONArray array = jsonObject.optJSONArray("data");
                    if (array != null) {
                        ArrayList<AdData> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = (JSONObject) array.get(i);
                            if (item != null) {
                                // one copy is cached in the manager, the other goes to the returned list
                                AdData cachedData = new AdData();
                                cachedData.setStatus(item.optInt("status"));
                                AdData listData = new AdData();
                                listData.setStatus(item.optInt("status"));
                                cachedData.setName(item.optString("name"));
                                cachedData.setDescription(item.optString("description"));
                                cachedData.setGuide(item.optString("guide"));
                                cachedData.setLogo(item.optString("logo"));
                                cachedData.setExdw(item.optString("exdw"));
                                // Read from the top-level object, so every item gets the same
                                // value.
                                cachedData.setSign_price_total_exdw(jsonObject.optString("sign_price_total_exdw"));
                                listData.setSign_price_total_exdw(jsonObject.optString("sign_price_total_exdw"));
                                cachedData.setType(item.optString("type"));
                                cachedData.setJumptype(item.optInt("jumptype", 0));
                                listData.setJumptype(item.optInt("jumptype", 0));
                                cachedData.setPrice(item.optString("price"));
                                listData.setPrice(item.optString("price"));
                                listData.setName(item.optString("name"));
                                listData.setDescription(item.optString("description"));
                                listData.setGuide(item.optString("guide"));
                                listData.setLogo(item.optString("logo"));
                                listData.setExdw(item.optString("exdw"));
                                listData.setType(item.optString("type"));
                                String appId = item.optString("appId");
                                cachedData.setMycode(item.optString("mycode"));
                                listData.setMycode(item.optString("mycode"));
                                cachedData.setTargetid(item.optString("targetid"));
                                listData.setTargetid(item.optString("targetid"));
                                cachedData.setAppId(appId);
                                listData.setAppId(appId);
                                // miniProgramId and jumpurl are set only on the cached copy, not
                                // on the listed one.
                                cachedData.setMiniProgramId(item.optString("miniProgramId"));
                                cachedData.setJumpurl(item.optString("jumpurl"));
                                // optInt gives 0 for a missing or non-numeric id, so such items
                                // share the key "0"; a repeated id overwrites the earlier cache
                                // entry, while the list keeps both items.
                                String id = item.optInt("id") + "";
                                cachedData.setId(id);
                                listData.setId(id);
                                // optDouble returns NaN when "uprice" is missing.
                                cachedData.setUprice(item.optDouble("uprice"));
                                listData.setUprice(item.optDouble("uprice"));
                                AdManager.getInstance(action.activity).adsById.put(id, cachedData);
                                list.add(listData);
                            }
                        }
                        // Returning here keeps the onNoData call below from running after a
                        // successful load.
                        action.callback.onLoaded(list);
                        return;
                    }
                } catch (JSONException e) {
                    // Malformed JSON is reported as no data, the same as a failed request.
                    e.printStackTrace();
                    action.callback.onNoData();
                    return;
                }
            }
            action.callback.onNoData();
            break;
        }
        // 失败后执行
        case 1: {
            ((ActivityAction) this).callback.onNoData();
            break;
        }
        }
    }
}
