/*
 * Banner entry parsed from the image_url and jump_url keys, both defaulting to empty,
 * Serializable.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BannerImageBean : Serializable {
    @SerializedName("image_url")
    var imageUrl: String = ""
    @SerializedName("jump_url")
    var jumpUrl: String = ""

}
