/*
 * Holds the state of one ad download task: the download id, the apk file name and time set after
 * download, and the CoinTask and StyleAdEntity the task was built from. It is plain public fields
 * with getters and setters. Until they are set, downloadId is 0, apkFileName is an empty string
 * and unixTime is 0.
 */
package com.tencent.tmsecure.dksdk.util;

import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.CoinTask;

/**
 * 类描述：listenTask格式化数据存储
 * 0】下载存储任务列表
 */
public class ListenTask {
    // 下载任务ID
    public long downloadId = 0;
    // 下载 后设置 apk文件名字
    public String apkFileName = "";
    // 下载 后设置 时间戳
    public long unixTime;
    // 拉取回来的 供应广编原始数据
    public CoinTask coinTask;

    public StyleAdEntity styleAdEntity;



    public void setCoinTask(CoinTask coinTask) {
        this.coinTask = coinTask;
    }
    public CoinTask getCoinTask() {
        return this.coinTask;
    }
    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public long getDownloadId() {
        return this.downloadId;
    }

    public StyleAdEntity getStyleAdEntity() {
        return styleAdEntity;
    }

    public void setStyleAdEntity(StyleAdEntity styleAdEntity) {
        this.styleAdEntity = styleAdEntity;
    }

    public void setApkFileName(String apkFileName) {
        this.apkFileName = apkFileName;
    }

    public String getApkFileName() {
        return apkFileName;
    }

    public void setUnixTime(long unixTime) {
        this.unixTime = unixTime;
    }

    public long getUnixTime() {
        return unixTime;
    }
}
