/*
 * Runs one of four click actions on a SdkFansActivity, chosen by the kind code given at
 * construction. Kind 0 opens ServiceHelpActivity, and kinds 1 and 2 copy text from the ad and open
 * WeChat. Kind 3 opens WeChat until the task is completed; after that it only shows a long toast.
 */
package unnamed;

import android.view.View;

import com.eltetra.duowanenvelope.view.SdkFansActivity;
import com.eltetra.duowanenvelope.view.ServiceHelpActivity;

import app.util.AppUtils;

public final class SdkFansClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SdkFansClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                // Kinds 1 and 2 differ only in which field of getAddFansAd() is copied, the reply
                // content here and the target id below.
                if (i == 2) {
                    SdkFansActivity sdkFansActivity = (SdkFansActivity) this.target;
                    String str = sdkFansActivity.getAddFansAd().getReplyContent();
                    sdkFansActivity.copyAndOpenWeChat(str);
                    return;
                } else if (i == 3) {
                    SdkFansActivity sdkFansActivity2 = (SdkFansActivity) this.target;
                    // Once taskCompleted is set, this button no longer opens WeChat.
                    if (!sdkFansActivity2.taskCompleted) {
                        sdkFansActivity2.openWeChat();
                    } else {
                        AppUtils.showLongToast("已自动发奖，请到【账户明细】查看记录～");
                    }
                    return;
                } else {
                    throw null;
                }
            } else {
                SdkFansActivity sdkFansActivity3 = (SdkFansActivity) this.target;
                String str2 = sdkFansActivity3.getAddFansAd().getTargetId();
                sdkFansActivity3.copyAndOpenWeChat(str2);
                return;
            }
        } else {
            ServiceHelpActivity.Companion.start((SdkFansActivity) this.target);
        }
    }
}
