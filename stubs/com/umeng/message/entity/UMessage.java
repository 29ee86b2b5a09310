// Stand-in for UMeng push (com.umeng.message.entity.UMessage), which Maven does not serve: one push
// message, its raw JSON and the title and text it shows.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public JSONObject raw;
    public String title;
    public String text;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        JSONObject body = raw == null ? null : raw.optJSONObject("body");
        this.title = body == null ? "" : body.optString("title");
        this.text = body == null ? "" : body.optString("text");
    }
}
