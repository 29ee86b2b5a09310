/*
 * Implements the app bar layout's d interface, with a constructor that takes a host and keeps
 * nothing from it.
 */
package app.ui.util;

import app.ui.widget.AppBarHost;
import com.google.android.material.appbar.AppBarLayout;

public final class AppBarOffsetListener implements AppBarLayout.d {
    public AppBarOffsetListener(AppBarHost host) { }
}
