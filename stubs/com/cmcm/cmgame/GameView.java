/*
 * Stands in for the CmGame (猎豹小游戏) SDK's game-list view, com.cmcm.cmgame.GameView (the SDK is
 * not served). The SDK fills it with its game list when bound to an activity; this build serves no
 * games, so it stays empty.
 */
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GameView extends FrameLayout {

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the view to the activity that shows it (obfuscated name the app calls): no games to show. */
    public void b(Activity activity) {
    }
}
