// Stands in for the WeChat OpenSDK (com.tencent.mm.opensdk), which is not served by Maven.
// A mini-program card inside a shared message.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public int miniprogramType;
    public String userName;
    public String path;
}
