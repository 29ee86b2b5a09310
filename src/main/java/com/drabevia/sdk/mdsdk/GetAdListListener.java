package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.common.AdData;

import java.util.List;

/** Result of an MD SDK task list request (tasks, sign-ins, WeChat and wake-up tasks). */
public interface GetAdListListener {
    void onLoadAdSuccess(List<AdData> list);

    void onLoadAdFailure();
}
