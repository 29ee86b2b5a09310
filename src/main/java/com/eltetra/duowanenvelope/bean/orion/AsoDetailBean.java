/*
 * Describes one ASO task in detail, as parsed by Gson. The flat market* fields describe a primary
 * app store, and marketList holds optional alternates. getMarket and isAppStoreInstalled use the
 * same fallback: they test the primary store's package first, then each alternate in list order,
 * through AppUtils.isPackageInstalled with the application context from DuowanApp. The class and
 * its nested types are Serializable, so each one keeps a fixed serialVersionUID.
 */
package com.eltetra.duowanenvelope.bean.orion;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.eltetra.duowanenvelope.DuowanApp;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import app.util.AppUtils;

public class AsoDetailBean implements Serializable {
    public static final long serialVersionUID = -6164068964802361581L;
    public static final int UPLOAD_TYPE_NEW_ORIGIN = 1;//新版安装后图标和关键词跟现在一样
    public static final int UPLOAD_TYPE_OLD_ORIGIN = 2;//旧版安装后显示文本和图片截图

    @SerializedName("adkey")
    public String adkey;

    @SerializedName("keyword")
    public String keyword;

    @SerializedName("name")
    public String name;

    @SerializedName("icon")
    public String icon;

    @SerializedName("time_out")
    public long timeOut;

    @SerializedName("pn")
    public String pn;

    @SerializedName("rank")
    public int rank;//0小于50,1:51-100,2:101——1000,3:1001—5000,4:5001 -1w,5:1000--50000,6:50001-10万,7:大于10万

    @SerializedName("market_name")
    public String marketName;

    @SerializedName("market_pn")
    public String marketPn;

    @SerializedName("market_apk")
    public String marketApk;

    @SerializedName("market_icon")
    public String marketIcon;

    @SerializedName("market_search_url")
    public String marketSearchUrl;

    @SerializedName("play_time")
    public int playTime;

    @SerializedName("precautions")
    public String precautions;

    @SerializedName("reward")
    public double reward;

    @SerializedName("settle_type")
    public int settleType;

    @SerializedName("step_infos")
    public StepInfosBean stepInfos;

    /**
     * These alternate stores are consulted only when the primary store's package is not reported
     * installed. The list may be null or empty, and in both cases the primary is used.
     */
    @SerializedName("market_extend")
    public List<MarketInfo> marketList;

    @SerializedName("upload_info")
    public UploadInfo uploadInfo;

    public static class MarketInfo implements Serializable{
        public static final long serialVersionUID = -948589385918075669L;
        @SerializedName("market_name")
        public String marketName;

        @SerializedName("market_pn")
        public String marketPn;

        @SerializedName("market_apk")
        public String marketApk;

        @SerializedName("market_icon")
        public String marketIcon;

        @SerializedName("market_search_url")
        public String marketSearchUrl;
    }

    /**
     * extra is kept as a raw string; nothing here parses it.
     */
    public static class UploadInfo implements Serializable {
        public static final long serialVersionUID = -4516000045012396700L;
        /**
         * upload_type : 1   //1:新版本安装后显示跟现在一样，2:旧版安装后显示文本和图片
         */

        @SerializedName("upload_type")
        public int uploadType;
        @SerializedName("extra")
        public String extra;
    }

    /**
     * Never returns null. It copies the flat primary fields into a new MarketInfo and returns that
     * copy when its package is installed or there are no alternates. Otherwise it returns the
     * first alternate whose package is installed, and the primary copy again if none is. Example:
     * primary missing, alternates A (missing) then B (installed) gives B.
     */
    @NonNull
    public MarketInfo getMarket(){
        MarketInfo marketInfo = new MarketInfo();
        marketInfo.marketPn = marketPn;
        marketInfo.marketName = marketName;
        marketInfo.marketApk = marketApk;
        marketInfo.marketIcon = marketIcon;
        marketInfo.marketSearchUrl = marketSearchUrl;

        if (AppUtils.isPackageInstalled(DuowanApp.applicationContext, marketInfo.marketPn)
                || marketList == null || marketList.isEmpty()) {
            return marketInfo;
        } else {
            for (MarketInfo market : marketList) {
                if (AppUtils.isPackageInstalled(DuowanApp.applicationContext, market.marketPn)) {
                    return market;
                }
            }
        }
        return marketInfo;
    }

    /**
     * Runs the same search as getMarket but only reports whether any candidate store is installed.
     * With no alternates, the answer is just the result of the primary check.
     */
    public boolean isAppStoreInstalled(){
        boolean isInstalled = AppUtils.isPackageInstalled(DuowanApp.applicationContext, marketPn);
        if (isInstalled || marketList == null || marketList.isEmpty()) {
            return isInstalled;
        } else {
            Iterator<MarketInfo> iterator = marketList.iterator();
            while (iterator.hasNext()) {
                MarketInfo market = iterator.next();
                if (AppUtils.isPackageInstalled(DuowanApp.applicationContext, market.marketPn)) {
                    return true;
                }
            }
        }
        return false;
    }
}
