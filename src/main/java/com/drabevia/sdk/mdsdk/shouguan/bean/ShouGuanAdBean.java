package com.drabevia.sdk.mdsdk.shouguan.bean;

/**
 * A "shou guan" (screen-watch) ad of the MD SDK. ad.tracking.AdCache only creates one when it is
 * loaded; no member is read.
 */
public class ShouGuanAdBean {
}
