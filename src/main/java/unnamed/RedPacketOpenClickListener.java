/*
 * Click handler for a RedPacketDialog held in owner, dispatching on action. Action 0 logs
 * redpacket_open_click and spins the dialog's tvOpen view once with a RedPacketAnimatorListener
 * attached. Actions 1 and 2 both call the listener's onLogin when a listener is set, then dismiss
 * either way. Action 3 only dismisses, and other codes throw a NullPointerException.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import app.manager.ConstantsHolder;
import app.manager.StatManager;
import app.ui.dialog.RedPacketAnimatorListener;
import app.ui.dialog.RedPacketDialog;

import com.eltetra.duowanenvelope.R;

public final class RedPacketOpenClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        throw null;
                    }
                    ((RedPacketDialog) owner).dismiss();
                    return;
                }
                // Action 2 behaves the same as action 1: onLogin runs only when the listener is
                // non-null, and the dialog is dismissed either way.
                RedPacketDialog.RedPacketListener redPacketListener = ((RedPacketDialog) owner).getListener();
                if (redPacketListener != null) {
                    redPacketListener.onLogin();
                }
                ((RedPacketDialog) owner).dismiss();
                return;
            }
            RedPacketDialog.RedPacketListener redPacketListener2 = ((RedPacketDialog) owner).getListener();
            if (redPacketListener2 != null) {
                redPacketListener2.onLogin();
            }
            ((RedPacketDialog) owner).dismiss();
            return;
        }
        StatManager statManager = StatManager.Companion.getInstance();
        // A null ConstantsHolder.Companion throws a NullPointerException here, before any event is
        // tracked.
        if (ConstantsHolder.Companion == null) {
            throw null;
        }
        statManager.trackEvent("redpacket_open_click");
        RedPacketDialog dialog = (RedPacketDialog) owner;
        // The property name RotationY drives setRotationY in degrees, so 0 to 360 is one full turn
        // about the Y axis. A new animator is stored on each click in place of the previous one,
        // which is not cancelled here.
        dialog.setAnimator(ObjectAnimator.ofFloat((TextView) dialog.requireView().findViewById(R.id.tvOpen), "RotationY", 0.0f, 360.0f));
        ObjectAnimator objectAnimator = dialog.getAnimator();
        if (objectAnimator != null) {
            // With a 1000 ms duration, the full turn takes one second.
            objectAnimator.setDuration(1000);
        }
        ObjectAnimator objectAnimator2 = dialog.getAnimator();
        if (objectAnimator2 != null) {
            // The listener is attached before start, so it receives the animation's start and end
            // events.
            objectAnimator2.addListener(new RedPacketAnimatorListener(dialog));
        }
        ObjectAnimator objectAnimator3 = dialog.getAnimator();
        if (objectAnimator3 != null) {
            objectAnimator3.start();
        }
    }

    public RedPacketOpenClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
