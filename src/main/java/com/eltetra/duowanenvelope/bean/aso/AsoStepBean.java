package com.eltetra.duowanenvelope.bean.aso;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson-mapped step of a task, holding tips, button text, an audit index and picture lists.
 * viewType and actionType are not mapped by SerializedName and start at VIEW_TYPE_NORMAL and 0.
 * They are set locally to choose how a step is shown and what its button does.
 */
public class AsoStepBean implements Serializable{

    public static final long serialVersionUID = -9125473777852863602L;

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

    public int viewType = VIEW_TYPE_NORMAL;
    /**
     * The default of 0 matches none of the ACTION_TYPE constants, which start at 1.
     */
    public int actionType = 0;

    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_WITH_KEYWORD = 1;
    public static final int VIEW_TYPE_PRECAUTIONS = 2;
    public static final int VIEW_TYPE_WITH_UPLOAD_SCREENSHOT = 3;

    public static final int ACTION_TYPE_INSTALL = 1;
    public static final int ACTION_TYPE_OPEN = 2;
    public static final int ACTION_TYPE_UPLOAD_PIC = 3;
    public static final int ACTION_TYPE_REWARD = 4;

    /**
     * Pairs a demo picture with an uploaded picture, both as strings.
     */
    public static class AuditPicsBean implements Serializable {
        public static final long serialVersionUID = -1195182557747643760L;
        @SerializedName("demo")
        public String demo;
        @SerializedName("upload")
        public String upload;
    }
}
