// Stands in for MobSDK ShareSDK's PlatformActionListener, which is not served by Maven:
// the result callbacks of one share action.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
