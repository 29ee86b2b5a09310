/*
 * Ad record read from a JSONObject and exposed through the AdInfo getters. Each field carries a
 * @Tag naming a JSON key, and the constructor passes this object to JsonMapper.fillFromJson. The
 * getters return the stored values unchanged.
 */
package com.yj.mcsdk.module.ad;

import app.overlay.annotation.Tag;
import app.util2.JsonMapper;

import org.json.JSONObject;

public class AdInfoImpl implements AdInfo {
    @Tag("ID") public int id;
    @Tag("AdCompany") public String adCompany;
    @Tag("AdTitle") public String adTitle;
    @Tag("ImageUrl") public String imageUrl;
    @Tag("AdUrl") public String adUrl;
    @Tag("UrlCategory") public int urlCategory;
    @Tag("Amount") public double amount;
    @Tag("ShowAmount") public String showAmount;

    public AdInfoImpl(JSONObject json) {
        // No field is assigned directly here, so any value that call does not set keeps its Java
        // default of 0, 0.0 or null.
        JsonMapper.fillFromJson(json, this);
    }

    @Override
    public String getAdCompany() {
        return adCompany;
    }

    @Override
    public String getAdTitle() {
        return adTitle;
    }

    @Override
    public String getAdUrl() {
        return adUrl;
    }

    @Override
    public double getAmount() {
        return amount;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getShowAmount() {
        return showAmount;
    }

    @Override
    public int getUrlCategory() {
        return urlCategory;
    }

    @Override
    public String toString() {
        // Some values are quoted and some are not, and a null string prints as null either way.
        return "AdInfoImpl{" +
                ", id='" + id + '\'' +
                ", adCompany='" + adCompany + '\'' +
                ", adTitle=" + adTitle +
                ", imageUrl=" + imageUrl +
                ", adUrl=" + adUrl +
                ", urlCategory=" + urlCategory +
                ", amount=" + amount +
                ", showAmount=" + showAmount +
                '}';
    }
}
