/*
 * Maps the detail reply for one task into a tree of Serializable objects. The root holds display
 * fields, the upload settings, the sample pictures, the form fields to fill in, notices and
 * per-step tips. Each nested type also implements Serializable, because Java serialization of the
 * root walks every object it references.
 */
package com.eltetra.duowanenvelope.bean.gaoe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Desc  ${激励详情}
 */
public class GaoeDetailBean implements Serializable {


    /**
     * Fixed explicitly, so Java serialization compares this number rather than one computed from
     * the class shape.
     */
    public static final long serialVersionUID = -6960102461100261385L;

    @SerializedName("icon")
    public String icon;
    @SerializedName("name")
    public String name;
    @SerializedName("slogan")
    public String slogan;
    @SerializedName("reward")
    public double reward;
    @SerializedName("time_out")
    public long timeOut;
    @SerializedName("qrcode")
    public String qrcode;
    @SerializedName("fstep")
    public String fstep;
    @SerializedName("task_type")
    public int taskType;
    @SerializedName("auditing_day")
    public int auditingDay;
    @SerializedName("precautions")
    public String precautions;
    @SerializedName("upload_info")
    public UploadInfoBean uploadInfo;
    @SerializedName("audit_pics")
    public List<AuditPicsBean> auditPics;
    @SerializedName("submit_form")
    public List<SubmitFormBean> submitForm;
    @SerializedName("notice")
    public List<String> notice;
    @SerializedName("step_infos")
    public List<StepInfosBean> stepInfos;
    @SerializedName("adkey")
    public String adkey;
    /**
     * 安卓跳转链接
     */
    @SerializedName("link")
    public String link;

    /**
     * Upload settings: the token sent with uploads and an integer upload type.
     */
    public static class UploadInfoBean implements Serializable {


        public static final long serialVersionUID = 618154349100282627L;

        @SerializedName("qiniu_token")
        public String qiniuToken;
        @SerializedName("upload_type")
        public int uploadType;
    }

    /**
     * One picture slot, pairing an upload value with a demo picture and a file name.
     */
    public static class AuditPicsBean implements Serializable {
        public static final long serialVersionUID = -1563402716311357928L;
        @SerializedName("upload")
        public String uploadUrl;
        @SerializedName("demo")
        public String demo;
        @SerializedName("file_name")
        public String fileName;
    }

    /**
     * One input field: the server sends key and label, and value holds what gets entered for it.
     */
    public static class SubmitFormBean implements Serializable {
        public static final long serialVersionUID = -2802557345565914626L;

        @SerializedName("key")
        public String key;
        @SerializedName("label")
        public String label;
        /**
         * Expose only takes effect when the Gson instance is built to exclude fields that lack it.
         * Without SerializedName, Gson uses the field name value as its JSON key.
         */
        @Expose
        public String value;

        /**
         * Builds a field with no value yet, for example new SubmitFormBean("k", "Label") has value
         * null.
         */
        public SubmitFormBean( String key, String label) {
            this.key = key;
            this.label = label;
        }

        public SubmitFormBean() {
        }
    }

    /**
     * Tips and picture links for one step, tied to an audit index.
     */
    public static class StepInfosBean implements Serializable {
        public static final long serialVersionUID = -4800435362447696495L;
        @SerializedName("audit_idx")
        public int auditIdx;
        @SerializedName("tips")
        public String tips;
        @SerializedName("pics")
        public List<String> pics;
    }
}
