/*
 * A ShapeDrawable subclass that adds nothing to its base.
 */
package com.eltetra.duowanenvelope.custom.view

import android.graphics.drawable.ShapeDrawable

class SkewDrawable : ShapeDrawable()
