package app.main.core.ui.widget

import android.content.Context
import app.sign.widget.RoundBackgroundSpan

/**
 * The countdown's digit span of view/NewerTaskActivity: the rounded background span of the sign screen
 * (its corner is fixed there, so radius is not used).
 */
class BackgroundSpan(context: Context, radius: Int, textColor: Int, backgroundColor: Int) :
    RoundBackgroundSpan(context, backgroundColor, textColor)
