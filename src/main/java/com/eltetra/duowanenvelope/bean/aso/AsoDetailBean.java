package com.eltetra.duowanenvelope.bean.aso;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped detail of one task, with its steps under stepInfos and upload settings under
 * uploadInfo. The class and both nested classes implement Serializable and declare fixed
 * serialVersionUIDs. Every object reachable from a serialized instance must also be serializable;
 * otherwise writing fails with NotSerializableException.
 */
public class AsoDetailBean implements Serializable{

    public static final int TYPE_FASTTASK = 1;

    public static final int TYPE_CALLBACK = 2;

    public static final int TYPE_SHOOTSCREEN = 3;

    public static final int UPLOAD_TYPE_NEW_ORIGIN = 1;
    public static final int UPLOAD_TYPE_OLD_ORIGIN = 2;

    /**
     * A fixed UID keeps previously serialized instances readable after compatible field changes; a
     * mismatch makes deserialization throw InvalidClassException.
     */
    public static final long serialVersionUID = -6164068964802361581L;

    @SerializedName("step_infos")
    public StepInfosBean stepInfos;
    @SerializedName("pn")
    public String pn;
    @SerializedName("rank")
    public int rank;
    @SerializedName("adkey")
    public String adkey;
    @SerializedName("settle_type")
    public int settleType;
    @SerializedName("market_pn")
    public String marketPn;
    @SerializedName("name")
    public String name;
    @SerializedName("reward")
    public double reward;
    @SerializedName("keyword")
    public String keyword;
    @SerializedName("market_name")
    public String marketName;
    @SerializedName("market_apk")
    public String marketApk;
    @SerializedName("market_icon")
    public String marketIcon;
    @SerializedName("icon")
    public String icon;
    @SerializedName("play_time")
    public int playTime;
    @SerializedName("time_out")
    public long timeOut;
    @SerializedName("precautions")
    public String precautions;

    @SerializedName("upload_info")
    public UploadInfo uploadInfo;

    /**
     * Groups four step blocks (install, play, screenshot and reward); any key missing from the
     * JSON leaves its field null.
     */
    public static class StepInfosBean implements Serializable{
        public static final long serialVersionUID = 5522560977798011809L;

        @SerializedName("step_install")
        public AsoStepBean stepInstall;
        @SerializedName("step_play")
        public AsoStepBean stepPlay;
        @SerializedName("step_screen_shot")
        public AsoStepBean stepScreenShot;
        @SerializedName("step_reward")
        public AsoStepBean stepReward;



    }

    /**
     * Upload settings: extra holds a raw string and uploadType an integer code.
     */
    public static class UploadInfo implements Serializable{

        public static final long serialVersionUID = -4516000045012396700L;

        @SerializedName("extra")
        public String extra;



        @SerializedName("upload_type")
        public int uploadType;


    }
}
