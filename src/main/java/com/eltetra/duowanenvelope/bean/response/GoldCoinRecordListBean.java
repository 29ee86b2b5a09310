/*
 * A page of gold coin records: a count, the next-page token, and the records.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoldCoinRecordListBean {

    @SerializedName("count")
    public int count;
    /**
     * Gson reads either next_token or nextToken, and writes next_token.
     */
    @SerializedName(value = "next_token", alternate = "nextToken")
    public String nextToken;
    @SerializedName("list")
    public List<GoldCoinRecordBean> list;

    /**
     * These fields have no annotations, so JSON keys must equal these field names.
     */
    public class GoldCoinRecordBean {
        public String orderType;
        public String orderId;
        public String log;
        public String userId;
        public String currencyId;
        public String amount;
        public long time;
    }
}
