/*
 * Describes one task step parsed by Gson, with tips, button text, an audit index and screenshot
 * lists. It also has viewType and actionType, which choose from the VIEW_TYPE and ACTION_TYPE
 * constant sets below and both start at 0. Being Serializable, it travels inside StepInfosBean and
 * therefore inside the detail beans.
 */
package com.eltetra.duowanenvelope.bean.orion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TaskStepBean implements Serializable {

    public static final long serialVersionUID = -9125473777852863602L;

    /**
     * status : 5
     * tips : 保持40分钟以上
     * start :
     * end :
     * btn : 提交截图
     * audit_idx : 1
     * pics : []
     * audit_pics : [{"demo":"","upload":""}]
     */

    @SerializedName("tips")
    public String tips;
    @SerializedName("btn")
    public String btn;
    @SerializedName("audit_idx")
    public int auditIdx;
    @SerializedName("pics")
    public List<String> pics;
    @SerializedName("audit_pics")
    public List<AuditPicsBean> auditPics;


    /**
     * Pairs two image strings for one screenshot slot; both stay null when the JSON omits them.
     */
    public static class AuditPicsBean implements Serializable {
        public static final long serialVersionUID = -1195182557747643760L;
        /**
         * demo :
         * upload :
         */

        @SerializedName("demo")
        public String demo;
        @SerializedName("upload")
        public String upload;

    }


    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_WITH_KEYWORD             = 1;
    public static final int VIEW_TYPE_WITH_UPLOAD_SCREENSHOT = 2;
    public static final int VIEW_TYPE_PRECAUTIONS = 3;

    public int viewType = VIEW_TYPE_NORMAL;

    /**
     * 0 matches none of the ACTION_TYPE constants, so a step starts with no action until code
     * assigns one.
     */
    public int actionType = 0;
    public static final int ACTION_TYPE_INSTALL = 1;
    public static final int ACTION_TYPE_OPEN = 2;
    public static final int ACTION_TYPE_UPLOAD_PIC = 3;
    public static final int ACTION_TYPE_REWARD = 4;
}
