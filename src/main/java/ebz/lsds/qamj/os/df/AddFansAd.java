package ebz.lsds.qamj.os.df;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bootstrap.AppHelper;

/**
 * A WeChat "add fans" ad (follow an official account or a personal account and send it a
 * keyword), successor of WeChatAddFensAdObject. It round-trips through JSON under keys "a" to
 * "k": toJsonString and fromJsonString map each field to the same key.
 */
public class AddFansAd implements Serializable {

    public int id;
    public String name;
    public String iconUrl;
    public int points;
    public int type;
    public String targetId;
    public String replyContent;
    public String taskStepTips;
    public boolean inProgress;
    public int rewardsCount;
    public List<String> taskFlowChartList;

    public String toJsonString() {
        final JSONObject jo = new JSONObject();
        try {
            jo.put("a", id);
            jo.put("b", name);
            jo.put("c", iconUrl);
            jo.put("d", points);
            jo.put("e", type);
            jo.put("f", targetId);
            jo.put("g", replyContent);
            jo.put("h", taskStepTips);
            jo.put("i", inProgress);
            jo.put("j", rewardsCount);
            if (taskFlowChartList != null) {
                jo.put("k", new JSONArray(taskFlowChartList));
            }
        } catch (JSONException e) {
        }
        return jo.toString();
    }

    public void fromJsonString(String jsonString) {
        final JSONObject jo = AppHelper.parseJsonObject(jsonString);
        if (jo == null) {
            return;
        }
        id = AppHelper.getInt(jo, "a", -1);
        name = AppHelper.getString(jo, "b", null);
        iconUrl = AppHelper.getString(jo, "c", null);
        points = AppHelper.getInt(jo, "d", 0);
        type = AppHelper.getInt(jo, "e", -1);
        targetId = AppHelper.getString(jo, "f", "");
        replyContent = AppHelper.getString(jo, "g", "");
        taskStepTips = AppHelper.getString(jo, "h", "");
        inProgress = jo.optBoolean("i", false);
        rewardsCount = AppHelper.getInt(jo, "j", 0);
        final JSONArray ja = AppHelper.getJsonArray(jo, "k", null);
        taskFlowChartList = new ArrayList<>();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                String url = AppHelper.getString(ja, i, null);
                if (url != null) {
                    taskFlowChartList.add(url);
                }
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getPoints() {
        return points;
    }

    public int getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getTaskStepTips() {
        return taskStepTips;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public int getRewardsCount() {
        return rewardsCount;
    }

    public List<String> getTaskFlowChartList() {
        return taskFlowChartList;
    }
}
