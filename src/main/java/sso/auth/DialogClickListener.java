/*
 * Adapts a DialogAction to CustomInterface: on click, the clicked context and the action's view go
 * to the action's callback, if one is set. The SdkManager argument is not stored.
 */
package sso.auth;

import android.content.Context;

import com.cmic.sso.sdk.utils.rglistener.CustomInterface;

import vendor.sso.auth.ui.DialogAction;

public class DialogClickListener implements CustomInterface {

    public final DialogAction action;

    public DialogClickListener(SdkManager sdk, DialogAction action) {
        this.action = action;
    }

    @Override
    public void onClick(Context context) {
        if (action.callback != null) {
            action.callback.onViewReady(context, action.view);
        }
    }
}
