package com.drabevia.sdk.mdsdk.common;

import java.io.Serializable;

/**
 * One ad (task) of the MD SDK's ad list, filled from the list JSON by
 * ad.install.task.AsyncResultHandler; the host shows it as a WeChat task.
 */
public class AdData implements Serializable {

    private String id;
    private int status;
    private String name;
    private String description;
    private String guide;
    private String logo;
    private String exdw;
    private String sign_price_total_exdw;
    private String type;
    private int jumptype;
    private String price;
    private String mycode;
    private String targetid;
    private String appId;
    private String miniProgramId;
    private String jumpurl;
    private double uprice;
    private String package_name;

    public String getPackage_name() {
        return package_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getExdw() {
        return exdw;
    }

    public void setExdw(String exdw) {
        this.exdw = exdw;
    }

    public String getSign_price_total_exdw() {
        return sign_price_total_exdw;
    }

    public void setSign_price_total_exdw(String sign_price_total_exdw) {
        this.sign_price_total_exdw = sign_price_total_exdw;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getJumptype() {
        return jumptype;
    }

    public void setJumptype(int jumptype) {
        this.jumptype = jumptype;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMycode() {
        return mycode;
    }

    public void setMycode(String mycode) {
        this.mycode = mycode;
    }

    public String getTargetid() {
        return targetid;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }

    public double getUprice() {
        return uprice;
    }

    public void setUprice(double uprice) {
        this.uprice = uprice;
    }

    // Fields of the market (ASO), CPL and wake-up tasks that the MD SDK pages read.
    private String deepLink;
    private String from;
    private int duration;
    private int sign_duration;
    private String activities;
    private String sign_description;
    private String marketName;
    private String marketUrl;
    private String marketPackage;
    private int marketStatus;
    private String keyword;
    private long lastapplytime;
    private String aso_guide;
    private String task_guide;
    private int timeout;
    private int rank;
    private int installed;

    public String getDeepLink() {
        return deepLink;
    }

    public String getFrom() {
        return from;
    }

    public int getDuration() {
        return duration;
    }

    public int getSign_duration() {
        return sign_duration;
    }

    public String getActivities() {
        return activities;
    }

    public String getSign_description() {
        return sign_description;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public String getMarketPackage() {
        return marketPackage;
    }

    public int getMarketStatus() {
        return marketStatus;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getLastapplytime() {
        return lastapplytime;
    }

    public String getAso_guide() {
        return aso_guide;
    }

    public String getTask_guide() {
        return task_guide;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRank() {
        return rank;
    }

    public int getInstalled() {
        return installed;
    }

    public void setInstalled(int installed) {
        this.installed = installed;
    }
}
