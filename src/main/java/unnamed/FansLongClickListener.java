package unnamed;

import android.view.View;

import com.eltetra.duowanenvelope.view.SdkFansActivity;

import n0.i.b.g;

/**
 * Action 0 passes the target id and action 1 passes the reply content to copyAndOpenWeChat. Other
 * values throw.
 */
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
            String replyContent = SdkFansActivity.getAddFansAd(sdkFansActivity).getReplyContent();
            g.a(replyContent, "addFansAd.replyContent");
            SdkFansActivity.copyAndOpenWeChat(sdkFansActivity, replyContent);
            // Returning false marks the long click as not consumed.
            return false;
        }
        SdkFansActivity sdkFansActivity2 = (SdkFansActivity) owner;
        String targetId = SdkFansActivity.getAddFansAd(sdkFansActivity2).getTargetId();
        g.a(targetId, "addFansAd.targetId");
        SdkFansActivity.copyAndOpenWeChat(sdkFansActivity2, targetId);
        return false;
    }

    public FansLongClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
