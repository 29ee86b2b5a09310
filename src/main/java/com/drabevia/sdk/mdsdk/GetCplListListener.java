package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.common.AdData;

import java.util.List;

/** Result of the MD SDK's CPL game list request. */
public interface GetCplListListener {
    void onLoadAdSuccess(List<AdData> list);

    void onLoadAdFailure();
}
