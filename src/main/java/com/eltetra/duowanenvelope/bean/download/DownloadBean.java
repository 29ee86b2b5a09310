/*
 * A Parcelable download request holding a platform tag, which defaults to DEFAULT, plus a URL and
 * a package name. The Parcel constructor reads the three strings in the same order that
 * writeToParcel writes them.
 */
package com.eltetra.duowanenvelope.bean.download;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadBean implements Parcelable {
    /** 默认 */
    public static final String DEFAULT = "default";
    public static final String DUOYOU = "duoyou";
    public static final String YUWAN = "yuwan";
    public static final String AI_YING_LI = "aiyingli";
    public static final String CPA = "cpa";

    public static final String PCEGG = "pcegg";


    /**
     * The no-argument and URL-only constructors keep this default; the Parcel constructor
     * overwrites it.
     */
    public String platform = DEFAULT;

    public String url;

    public String pkgName;

    public DownloadBean(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "DownloadBean{" +
                "platform='" + platform + '\'' +
                ", url='" + url + '\'' +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }

    public DownloadBean(String platform, String url) {
        this.platform = platform;
        this.url = url;
    }


    public DownloadBean(String platform, String url, String pkgName) {
        this.platform = platform;
        this.url = url;
        this.pkgName = pkgName;
    }


    public DownloadBean() {

    }

    /**
     * The read order must match writeToParcel exactly, and any new field has to be added to both
     * methods.
     */
    public DownloadBean(Parcel in) {
        platform = in.readString();
        url = in.readString();
        pkgName = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild objects and arrays when unparcelling.
     */
    public static final Creator<DownloadBean> CREATOR = new Creator<DownloadBean>() {
        @Override
        public DownloadBean createFromParcel(Parcel in) {
            return new DownloadBean(in);
        }

        @Override
        public DownloadBean[] newArray(int size) {
            return new DownloadBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(platform);
        parcel.writeString(url);
        parcel.writeString(pkgName);
    }

}
