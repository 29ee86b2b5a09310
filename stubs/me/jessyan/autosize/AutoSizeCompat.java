// Stand-in for AndroidAutoSize (me.jessyan:autosize), not served by Maven. The library scales
// the display density to a design width declared in the manifest; the app declares none, so the
// resources keep the device density.
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
    }
}
