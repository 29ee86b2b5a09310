/*
 * Shows a centered custom toast, inflated from layout_toast, with white 14dp text, an optional
 * icon and a tinted dark frame as background. The Toast object lives in the shared AppUtils.toast
 * field, so later runs either replace it or reuse it.
 */
package app.storage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import app.util.AppUtils;

import com.eltetra.duowanenvelope.DuowanApp;
import com.eltetra.duowanenvelope.R;

public final class ToastRunnable implements Runnable {
  public final CharSequence message;
  public final int duration;
  public final int iconResId;

  public ToastRunnable(CharSequence message, int duration, int iconResId) {
    this.message = message;
    this.duration = duration;
    this.iconResId = iconResId;
  }

  @Override
  public void run() {
    // Toast.makeText needs a thread with a Looper, so this must run on such a thread, typically
    // the main one.
    Context appContext = DuowanApp.application.getApplicationContext();
    // From API 26 a fresh Toast is made each run; on older versions the first one is kept, and its
    // text then comes only from the custom view set below.
    if (Build.VERSION.SDK_INT >= 26) {
      AppUtils.toast = Toast.makeText(appContext, message, duration);
    } else {
      if (AppUtils.toast == null) {
        AppUtils.toast = Toast.makeText(appContext, message, duration);
      }
    }
    View v = View.inflate(appContext, R.layout.layout_toast, null);
    View toastRoot = v.findViewById(R.id.toastRoot);
    ImageView toastIcon = v.findViewById(R.id.toastIcon);
    TextView toastText = v.findViewById(R.id.toastText);
    // An iconResId of -1 hides the icon entirely.
    if (this.iconResId != -1) {
      toastIcon.setVisibility(View.VISIBLE);
      toastIcon.setImageResource(this.iconResId);
    } else {
      toastIcon.setVisibility(View.GONE);
    }
    toastText.setText(this.message);
    toastText.setTextColor(Color.WHITE);
    toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

    Drawable displayDrawable = AppCompatResources.getDrawable(appContext, android.R.drawable.toast_frame);
    // SRC_IN recolors the opaque area of the frame with this semi-transparent black, keeping the
    // frame's shape.
    displayDrawable.setColorFilter(Color.parseColor("#c0000000"), PorterDuff.Mode.SRC_IN);
    toastRoot.setBackground(displayDrawable);
    AppUtils.toast.setGravity(Gravity.CENTER, 0, 0);
    AppUtils.toast.setDuration(this.duration);
    AppUtils.toast.setView(v);
    AppUtils.toast.show();
  }

}
