/*
 * Holds one advertising task record and converts it to and from a JSON object whose single-letter
 * keys a through q follow the field order. toJsonString and fromJsonString use the same keys, so a
 * round trip keeps values, with points carried as text. isValid decides whether a parsed record is
 * usable. toString produces a readable multi-line dump.
 */
package ebz.lsds.qamj.os.df;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.bootstrap.AppHelper;

@Deprecated
public class WeChatAddFensAdObject implements Serializable {

    public String pointsUnit; // 广告积分单位

    public int adId;           // 广告的id
    public String title;
    public String name;      // 广告的名称
    public float points;      // 广告积分
    public String iconUrl;        // 广告的图标
    public String adSlogan;   // 广告的广告语
    public String desc;
    public int actionType;    // 广告的动作类型
    public boolean follow;      // 用户是否已经关注公众号
    public int adLabel;       // 广告的label类型
    public int dailyLimit;
    public String contactId;     // 公众号的微信号

    /**
     * 用户需要在公众号回复的内容
     */
    public String replyText;

    /**
     * 任务步骤提示
     */
    public String taskSteps;

    /**
     * 该任务进行中
     */
    public boolean inProgress;

    /**
     * 今天已经获得奖励的用户数
     */
    public int rewardsCount;

    /**
     * Each put has its own try, so a field that fails is skipped while the rest are still written.
     */
    public String toJsonString() {
        final JSONObject jo = new JSONObject();
        try {
            jo.put("a", this.pointsUnit);
        } catch (Throwable e) {
        }
        try {
            jo.put("b", this.adId);
        } catch (Throwable e) {
        }
        try {
            jo.put("c", this.title);
        } catch (Throwable e) {
        }
        try {
            jo.put("d", this.name);
        } catch (Throwable e) {
        }
        try {
            // Points go out as text, so 1.5f becomes "1.5". As text, a NaN or infinite value does
            // not make put throw, and fromJsonString reads it back with Float.parseFloat.
            jo.put("e", "" + this.points);
        } catch (Throwable e) {
        }
        try {
            jo.put("f", this.iconUrl);
        } catch (Throwable e) {
        }
        try {
            jo.put("g", this.adSlogan);
        } catch (Throwable e) {
        }
        try {
            jo.put("h", this.desc);
        } catch (Throwable e) {
        }
        try {
            jo.put("i", this.actionType);
        } catch (Throwable e) {
        }
        try {
            jo.put("j", this.follow);
        } catch (Throwable e) {
        }
        try {
            jo.put("k", this.adLabel);
        } catch (Throwable e) {
        }
        try {
            jo.put("l", this.dailyLimit);
        } catch (Throwable e) {
        }
        try {
            jo.put("m", this.contactId);
        } catch (Throwable e) {
        }
        try {
            jo.put("n", this.replyText);
        } catch (Throwable e) {
        }
        try {
            jo.put("o", this.taskSteps);
        } catch (Throwable e) {
        }
        try {
            jo.put("p", this.inProgress);
        } catch (Throwable e) {
        }
        try {
            jo.put("q", this.rewardsCount);
        } catch (Throwable e) {
        }

        return jo.toString();
    }

    public void fromJsonString(String jsonString) {
        try {
            // Malformed JSON throws JSONException here, before any field is assigned, so the
            // object keeps its previous values.
            final JSONObject jo = new JSONObject(jsonString);
            pointsUnit = AppHelper.getString(jo, "a", "");
            // A missing id, action type or label defaults to -1, so a record without "b" fails
            // isValid.
            adId = AppHelper.getInt(jo, "b", -1);
            title = AppHelper.getString(jo, "c", (String) null);
            name = AppHelper.getString(jo, "d", (String) null);
            // Non-numeric text makes parseFloat throw NumberFormatException, which this catch does
            // not handle. It reaches the caller after a through d are already assigned.
            points = Float.parseFloat(AppHelper.getString(jo, "e", "0"));
            iconUrl = AppHelper.getString(jo, "f", (String) null);
            adSlogan = AppHelper.getString(jo, "g", (String) null);
            desc = AppHelper.getString(jo, "h", (String) null);
            actionType = AppHelper.getInt(jo, "i", -1);
            follow = AppHelper.getBoolean(jo, "j", false);
            adLabel = AppHelper.getInt(jo, "k", -1);
            dailyLimit = AppHelper.getInt(jo, "l", 0);
            // Text fields from m onward, like a, default to empty strings instead of null.
            this.contactId = AppHelper.getString(jo, "m", "");
            this.replyText = AppHelper.getString(jo, "n", "");
            this.taskSteps = AppHelper.getString(jo, "o", "");
            this.inProgress = AppHelper.getBoolean(jo, "p", false);
            this.rewardsCount = AppHelper.getInt(jo, "q", 0);
        } catch (JSONException e) {

        }
    }

    @Deprecated
    public int getActionType() {
        return actionType;
    }

    public int getAdId() {
        return adId;
    }

    public int getAdLabel() {
        return adLabel;
    }

    public String getAdSlogan() {
        return adSlogan;
    }

    public String getContactId() {
        return contactId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public float getPoints() {
        return points;
    }

    public String getPointsUnit() {
        return pointsUnit;
    }

    public String getReplyText() {
        return replyText;
    }

    public int getRewardsCount() {
        return rewardsCount;
    }

    public String getTaskSteps() {
        return taskSteps;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

    public boolean isValid() {
        // Every check must pass: non-negative adId, actionType exactly 162, and title, contactId
        // and replyText not reported blank by AppHelper.isAnyBlank. The defaults fromJsonString
        // uses for a missing key fail (adId -1, empty contactId).
        if (this.adId < 0) {
            return false;
        }

        if (AppHelper.isAnyBlank(new String[]{this.title})) {
            return false;
        }

        // 只接受该动作类型的广告
        if (this.actionType != 162) {
            return false;
        }

        if (AppHelper.isAnyBlank(new String[]{this.contactId})) {
            return false;
        }

        if (AppHelper.isAnyBlank(new String[]{this.replyText})) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // The dump leaves out title, desc, actionType and dailyLimit. Any Throwable while building
        // it falls back to Object.toString.
        try {
            final StringBuilder sb = new StringBuilder();
            sb.append("微信加粉广告信息:");
            sb.append("\n * 广告id = ").append(this.adId);
            sb.append("\n * 广告名字 = ").append(this.name);
            sb.append("\n * 积分 = ").append(this.points);
            sb.append("\n * 积分单位 = ").append(this.pointsUnit);
            sb.append("\n * 图片地址 = ").append(this.iconUrl);
            sb.append("\n * 广告标签 = ").append(this.adLabel);
            sb.append("\n * 公众号id = ").append(this.contactId);
            sb.append("\n * 是否已经关注 = ").append(this.follow);
            sb.append("\n * 任务是否在进行中 = ").append(this.inProgress);
            sb.append("\n * 用户需要在公众号回复的内容 = ").append(this.replyText);
            sb.append("\n * 广告语 = ").append(this.adSlogan);
            sb.append("\n * 任务步骤提示 = ").append(this.taskSteps);
            sb.append("\n * 今天已经获得奖励的用户数 = ").append(this.rewardsCount);

            return sb.toString();
        } catch (Throwable e) {
            return super.toString();
        }
    }
}
