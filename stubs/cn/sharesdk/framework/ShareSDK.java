// Stands in for MobSDK ShareSDK's ShareSDK entry class, which is not served by Maven:
// keeps the per-platform developer info and hands out the platform objects by name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, HashMap<String, Object>> devInfo = new HashMap<>();

    public static void setPlatformDevInfo(String platform, HashMap<String, ?> info) {
        devInfo.put(platform, new HashMap<String, Object>(info));
    }

    static Object getDevInfo(String platform, String key) {
        HashMap<String, Object> info = devInfo.get(platform);
        return info == null ? null : info.get(key);
    }

    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) return new QQ();
        if (Wechat.NAME.equals(name)) return new Wechat();
        if (WechatFavorite.NAME.equals(name)) return new WechatFavorite();
        if (WechatMoments.NAME.equals(name)) return new WechatMoments();
        return null;
    }
}
