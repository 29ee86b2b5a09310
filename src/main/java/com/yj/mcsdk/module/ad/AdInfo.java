package com.yj.mcsdk.module.ad;


/** A banner ad (filled by AdInfoImpl). */
public interface AdInfo {
    String getAdCompany();
    String getAdTitle();
    String getAdUrl();
    double getAmount();
    int getId();
    String getImageUrl();
    String getShowAmount();
    int getUrlCategory();
}
