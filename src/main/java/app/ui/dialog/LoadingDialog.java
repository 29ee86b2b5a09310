/*
 * Shows a progress dialog with an optional message line from the inflated dialog_loading layout;
 * setMessage can change the text later.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eltetra.duowanenvelope.R;

public class LoadingDialog extends Dialog {

    public View contentView;
    
    public TextView messageView;

    public LoadingDialog(Context context, CharSequence message) {
        super(context, R.style.LoadingDialog);
        
        contentView = View.inflate(context, R.layout.dialog_loading, null);
        
        messageView = (TextView) contentView.findViewById(R.id.mLoadingTextView);
        
        // TextUtils.isEmpty treats null and "" alike, so either one hides the message view
        // entirely.
        if(!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        
        // The back key can cancel the dialog, but taps outside it cannot.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }
    
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        try {
            // Calling show while the dialog is visible dismisses it, so repeated calls toggle it.
            if (isShowing()) {
                dismiss();
            } else {
                super.show();
            }
            
            // The content view is set after show on every call, including right after a dismiss.
            setContentView(contentView);
        } catch (WindowManager.BadTokenException e) {

        }
    }
}
