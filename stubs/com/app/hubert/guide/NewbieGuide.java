// Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, JitPack only, not served by Maven Central):
// highlight guides over an activity. The app named it app.guide.highlight.core (GuideLauncher,
// GuideController, GuideStateListener). Only the members the app calls.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
