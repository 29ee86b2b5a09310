/*
 * Holds the URL, title and slogan for a share; each stays null if its key is missing, and only
 * Gson sets them.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName

class RspShareLink {

    @SerializedName("share_url")
    var shareLink: String? = null
        private set

    @SerializedName("share_title")
    var shareTitle: String? = null
        private set

    @SerializedName("share_slogan")
    var shareSlogan: String? = null
        private set
}
