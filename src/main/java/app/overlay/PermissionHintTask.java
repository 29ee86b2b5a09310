/*
 * Shows a short toast asking the user to check the overlay permission, since task hints need it,
 * and only while the window still cannot draw overlays.
 */
package app.overlay;

import android.widget.Toast;

import app.util2.ToastHelper;

public class PermissionHintTask implements Runnable {

    public final FloatingWindow window;

    public PermissionHintTask(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        if (!window.canDrawOverlays()) {
            ToastHelper.Holder.instance.show("请检查悬浮窗权限是否开启，若未开启将没有任务提示", Toast.LENGTH_SHORT);
        }
    }
}
