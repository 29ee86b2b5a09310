/*
 * Checks that both the app secret and the app id in the shared AppConfig are non-empty, and lets
 * the chain go on only while the step is active and that check returned true.
 */
package app.flow.step;

import android.text.TextUtils;
import app.task.core.AppConfig;

/*
 * 校验appKey是否存在
 * 必须是成功才能借入下一步
 * 任务不成功也是失败
 */
public class AppKeyCheckStep extends Step<String, Boolean> {

    @Override
    public Boolean run(String previousResult, Boolean defaultInput, Task context, StepListener<String, Boolean> listener) {
        boolean appKeyExist = !TextUtils.isEmpty(AppConfig.Holder.INSTANCE.appSecret)
                && !TextUtils.isEmpty(AppConfig.Holder.INSTANCE.appId);
        return appKeyExist;
    }

    @Override
    public boolean checkResult(Object result) {
        Boolean data = (Boolean) result;
        return isActive() && data != null && data;
    }
}
