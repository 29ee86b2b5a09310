/*
 * Singleton that holds one DkOnDataListener and forwards ad load results to it. Setting a listener
 * replaces the previous one, and results that arrive while none is set are dropped.
 */
package com.tencent.tmsecure.dksdk.util;

import com.tmsdk.module.ad.StyleAdEntity;

import java.util.List;

public class OnDataListenerManage {
    public static OnDataListenerManage manager  = new OnDataListenerManage();

    public static OnDataListenerManage getInstance(){
        return manager;
    }

    public DkOnDataListener mListener;

    public void setDkOnDataListener(DkOnDataListener mListener){
        this.mListener = mListener;
    }

    public DkOnDataListener getDkOnDataListener(){
        return mListener;
    }

    public void onLoadFail(String type, String msg) {
        if(mListener != null){
            mListener.onLoadFail(type,msg);
        }
    }

    public void onSucess(List<StyleAdEntity> listResultEntity, String msg) {
        if(mListener != null){
            mListener.onLoadSuccess(listResultEntity,msg);
        }
    }
}
