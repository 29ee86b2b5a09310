package com.eltetra.duowanenvelope.bean.welfare;

/**
 * What a web page's share call asks for (VideoTutorialWebActivity.share): a the platform
 * (weixin_circle, qq, weixin), b the title, c the slogan, d the image URL, e the link.
 */
public class ShareConfigBean {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
}
