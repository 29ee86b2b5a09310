/*
 * A FrameLayout that inflates the withdraw-amount layout into itself and keeps the four text views
 * found in it.
 */
package com.eltetra.duowanenvelope.view.costomView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.eltetra.duowanenvelope.R

class MoneyView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {
    private lateinit var tvOne: TextView
    private lateinit var tvTwo: TextView
    private lateinit var tvThree: TextView
    private lateinit var tvFour: TextView

    fun setData() {

    }

    init {
        // Passing this as the root attaches the layout's children to this view, so the
        // findViewById calls below search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.view_withdraw_amount, this)
        tvOne = findViewById(R.id.tv_one)
        tvTwo = findViewById(R.id.tv_two)
        tvThree = findViewById(R.id.tv_three)
        tvFour = findViewById(R.id.tv_four)

    }
}
