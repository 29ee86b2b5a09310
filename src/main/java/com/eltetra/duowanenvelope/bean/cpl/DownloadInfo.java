/*
 * Holds a download URL, package name and app name for a download.
 */
package com.eltetra.duowanenvelope.bean.cpl;

/**
 * 下载信息bean
 */
public class DownloadInfo {

    public String downloadUrl;

    public String packageName;
    public String String;

    /** 应用名称 */
    public String appName;

}
