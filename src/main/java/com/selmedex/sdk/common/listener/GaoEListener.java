package com.selmedex.sdk.common.listener;

import com.selmedex.sdk.common.bean.SmallCodeBean;

/**
 * Host callback of the JieTu (GaoE) mini-program wall: the wall's JS bridge hands the mini program to
 * open or share through onSuccess.
 */
public interface GaoEListener {
    void onSuccess(SmallCodeBean bean);

    void onError(String error);
}
