/*
 * Click handler for an InviteFragment held in owner. Action 0 asks the fragment's presenter to
 * loadShareLink and then logs apprenticebutton-click. Action 1 logs student_list_pv as an event
 * and student_list_uv as a daily event through StatManager, then starts StudentActivity from the
 * fragment's context. Other codes throw a NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.invite.InviteFragment;
import app.manager.ConstantsHolder;
import app.manager.StatManager;

import com.eltetra.duowanenvelope.view.StudentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class StudentListClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        if (this.action != 0) {
            if (this.action != 1) {
                throw null;
            }
            StudentActivity.Companion companion = StudentActivity.Companion;
            Context context = ((InviteFragment) this.owner).getContext();
            if (companion == null) {
                throw null;
            }
            // getContext() returns null when the fragment is not attached. That case throws a
            // NullPointerException through checkNotNullParameter before any event is logged or
            // activity started.
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            }
            StatManager statManager = StatManager.Companion.getInstance();
            // Each tracking call is preceded by a null check on ConstantsHolder.Companion. A null
            // there throws before the event is sent.
            if (ConstantsHolder.Companion == null) {
                throw null;
            }
            statManager.trackEvent("student_list_pv");
            StatManager dailyStatManager = StatManager.Companion.getInstance();
            if (ConstantsHolder.Companion == null) {
                throw null;
            }
            dailyStatManager.trackDailyEvent("student_list_uv");
            Intent intent = new Intent(context, StudentActivity.class);
            context.startActivity(intent);
            return;
        }
        ((InviteFragment) this.owner).getPresenter().loadShareLink();
        StatManager statManager = StatManager.Companion.getInstance();
        if (ConstantsHolder.Companion == null) {
            throw null;
        }
        statManager.trackEvent("apprenticebutton-click");
    }


    public StudentListClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
