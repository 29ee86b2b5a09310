/*
 * Long-click handler for an SdkFansActivity held in owner. It passes a string from the activity's
 * addFansAd to copyAndOpenWeChat: action 0 uses targetId and action 1 uses replyContent. Other
 * codes throw a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.eltetra.duowanenvelope.view.SdkFansActivity;

import java.util.Objects;

public final class FansLongClickListener implements View.OnLongClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final boolean onLongClick(View view) {
        if (action != 0) {
            if (action != 1) {
                throw null;
            }
            SdkFansActivity sdkFansActivity = (SdkFansActivity) owner;
            String replyContent = sdkFansActivity.getAddFansAd().getReplyContent();
            // A null replyContent throws a NullPointerException carrying this field name before
            // copyAndOpenWeChat is reached. The targetId branch below follows the same rule.
            Objects.requireNonNull(replyContent, "addFansAd.replyContent");
            sdkFansActivity.copyAndOpenWeChat(replyContent);
            // Returning false reports the long click as not consumed, so the view may still go on
            // to deliver a click afterwards.
            return false;
        }
        SdkFansActivity sdkFansActivity2 = (SdkFansActivity) owner;
        String targetId = sdkFansActivity2.getAddFansAd().getTargetId();
        Objects.requireNonNull(targetId, "addFansAd.targetId");
        sdkFansActivity2.copyAndOpenWeChat(targetId);
        return false;
    }

    public FansLongClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
