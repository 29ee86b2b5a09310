package com.selmedex.sdk.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;

import java.util.List;

/**
 * A list of choices at the bottom of the screen; a tap reports the choice's position.
 */
public class BottomListAlertDialog {
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private final Context context;
    private final List<String> items;
    private AlertDialog dialog;
    private OnItemClickListener listener;

    public BottomListAlertDialog(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public BottomListAlertDialog build() {
        dialog = new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), (d, which) -> {
                    if (listener != null) {
                        listener.onItemClick(which);
                    }
                })
                .create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
