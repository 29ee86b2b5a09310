// Stand-in for NewbieGuide's RelativeGuide (not served by Maven Central): a layout shown beside a
// highlight, below it (Gravity.BOTTOM) or above it (Gravity.TOP). Only the members the app calls.
package com.app.hubert.guide.model;

public class RelativeGuide {
    public final int layout;
    public final int gravity;

    public RelativeGuide(int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }
}
