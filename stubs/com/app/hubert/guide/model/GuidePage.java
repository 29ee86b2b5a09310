// Stand-in for NewbieGuide's GuidePage (not served by Maven Central): the views one guide page
// highlights, each with its options. Only the members the app calls.
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    public final List<View> views = new ArrayList<>();
    public final List<HighlightOptions> options = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighlightOptions options) {
        views.add(view);
        this.options.add(options);
        return this;
    }
}
