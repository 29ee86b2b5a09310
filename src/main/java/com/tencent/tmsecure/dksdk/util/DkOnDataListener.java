package com.tencent.tmsecure.dksdk.util;

import com.tmsdk.module.ad.StyleAdEntity;

import java.util.List;

/** The host's listener for ad data loaded by the DK SDK. */
public interface DkOnDataListener {
    void onLoadFail(String type, String msg);

    void onLoadSuccess(List<StyleAdEntity> list, String msg);
}
