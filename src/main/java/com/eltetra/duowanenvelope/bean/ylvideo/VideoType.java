/*
 * Integer codes 1 to 4 that tag channel and short-video content kinds.
 */
package com.eltetra.duowanenvelope.bean.ylvideo;

public interface VideoType {
    int CHANNEL_ALL=1;
    int CHANNEL_SINGLE=2;
    int SHORT_VIDEO_DOUYIN=3;
    int SHORT_VIDEO_KUAISHOU=4;
}
