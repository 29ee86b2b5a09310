/*
 * Gson model for a game detail response with three parts: tips, task information and per-level
 * award lists. The level object keys "0" and "2" map to two lists whose element classes have the
 * same fields. Unlike GameBean, the task part reads award and id as strings.
 */
package com.eltetra.duowanenvelope.bean.cpx;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameDetailBean {

    @SerializedName("taskTip")
    public TaskTipBean taskTip;
    @SerializedName("taskInfo")
    public TaskInfoBean taskInfo;
    @SerializedName("levelInfo")
    public LevelInfoBean levelInfo;

    public static class TaskTipBean {
        @SerializedName("play")
        public String play;
        /**
         * The key is spelled as it appears in the JSON and must match it exactly to be filled.
         */
        @SerializedName("althletic")
        public String althletic;
        @SerializedName("charge")
        public String charge;
    }

    public static class TaskInfoBean {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("award")
        public String award;
        @SerializedName("unit")
        public String unit;
        @SerializedName("logo")
        public String logo;
        @SerializedName("guide")
        public String guide;
        @SerializedName("link")
        public String link;
        @SerializedName("scheme")
        public String scheme;
        @SerializedName("end")
        public String end;
        @SerializedName("start")
        public String start;
        /**
         * Gson leaves this list null when the key is absent from the response.
         */
        @SerializedName("strategy")
        public List<String> strategy;
    }

    public static class LevelInfoBean {
        /**
         * The keys are numeric strings; Gson skips any other key in this object, such as "1".
         */
        @SerializedName("0")
        public List<ZeroLevelBean> zeroLevels;
        @SerializedName("2")
        public List<TwoLevelBean> twoLevels;

        public static class ZeroLevelBean {
            @SerializedName("canAward")
            public boolean canAward;
            @SerializedName("hasAward")
            public boolean hasAward;
            @SerializedName("levelAward")
            public String levelAward;
            @SerializedName("levelComment")
            public String levelComment;
            @SerializedName("levelUnit")
            public String levelUnit;
        }

        public static class TwoLevelBean {
            @SerializedName("canAward")
            public boolean canAward;
            @SerializedName("hasAward")
            public boolean hasAward;
            @SerializedName("levelAward")
            public String levelAward;
            @SerializedName("levelComment")
            public String levelComment;
            @SerializedName("levelUnit")
            public String levelUnit;
        }
    }
}
