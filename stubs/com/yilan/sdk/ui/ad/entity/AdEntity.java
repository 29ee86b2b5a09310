/* Stands in for the Yilan (一览) short-video SDK's ad entry, com.yilan.sdk.ui.ad.entity.AdEntity (the SDK is not served). */
package com.yilan.sdk.ui.ad.entity;

public class AdEntity {
}
