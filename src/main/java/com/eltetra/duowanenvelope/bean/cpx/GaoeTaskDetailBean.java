/*
 * Gson model for one task detail: a token, the task information, the ordered steps with their
 * pictures and the audit pictures. Each nested class also implements Serializable, which Java
 * serialization requires, since a non-serializable member would make writing the whole object
 * fail. Each class has its own fixed serialVersionUID.
 */
package com.eltetra.duowanenvelope.bean.cpx;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GaoeTaskDetailBean implements Serializable {

    @SerializedName("token")
    public String token;
    @SerializedName("taskInfo")
    public TaskInfoBean taskInfo;
    @SerializedName("stepInfo")
    public List<StepInfoBean> stepInfo;
    @SerializedName("auditPics")
    public List<String> auditPics;

    public static final long serialVersionUID = 2049961701434421394L;

    public static class TaskInfoBean implements Serializable {

        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("logo")
        public String logo;
        @SerializedName("link")
        public String link;
        @SerializedName("fstep")
        public String fstep;
        @SerializedName("notice")
        public List<String> notice;
        /**
         * Read as an int, while award, unit and auditing_day are kept as strings.
         */
        @SerializedName("task_type")
        public int taskType;
        @SerializedName("qr_code")
        public String qrCode;
        @SerializedName("award")
        public String award;
        @SerializedName("unit")
        public String unit;
        @SerializedName("auditing_day")
        public String auditingDay;
        @SerializedName("other_option")
        public String otherOption;
        @SerializedName("sub_option")
        public List<String> subOption;
        /**
         * Parsed from the camel-case key lessNum, unlike the snake-case keys above.
         */
        @SerializedName("lessNum")
        public int lessNum;

        public static final long serialVersionUID = 5453825077917962479L;
    }

    public static class StepInfoBean implements Serializable {

        @SerializedName("title")
        public String title;
        /**
         * Kept as a string even though its key names an index.
         */
        @SerializedName("audit_idx")
        public String auditIdx;
        @SerializedName("pic")
        public List<String> pic;

        public static final long serialVersionUID = -5461236397989491033L;
    }
}
