/*
 * Gson-mapped banner entry that can also be built locally from just an image URL, and that
 * survives Java serialization together with its nested cover image.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerBean implements Serializable {

    public static final long serialVersionUID = 5355986940734109192L;

    /**
     * Fills only the cover image; id, hasUrl and the other fields keep Java defaults, so url stays
     * null.
     */
    public BannerBean(String url){
        coverImage = new CoverImageBean(url);
    }

    @SerializedName("id")
    public int id;
    @SerializedName("description")
    public String description;
    @SerializedName("cover_image")
    public CoverImageBean coverImage;
    @SerializedName("url")
    public String url;
    @SerializedName("has_url")
    public int hasUrl;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;

    /**
     * Nested class that must stay Serializable as well, because it is a field of the outer
     * Serializable bean.
     */
    public static class CoverImageBean implements Serializable {

        public static final long serialVersionUID = 3122155780935046267L;

        @SerializedName("url")
        public String url;

        public CoverImageBean(String url){
            this.url = url;
        }

    }
}
