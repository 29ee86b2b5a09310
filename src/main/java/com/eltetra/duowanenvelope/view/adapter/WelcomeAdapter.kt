/*
 * Pages through a fixed list of ImageViews, one per page. instantiateItem attaches a view and
 * returns it as the page key, which isViewFromObject matches by equality, and destroyItem detaches
 * it again.
 */
package com.eltetra.duowanenvelope.view.adapter

import androidx.viewpager.widget.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class WelcomeAdapter(private val mImageViews:MutableList<ImageView>): PagerAdapter(){
    override fun isViewFromObject(view: View, obj: Any): Boolean {
       return view == obj
    }

    override fun getCount(): Int {
        return mImageViews.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(mImageViews.get(position))
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(mImageViews.get(position))
        return mImageViews.get(position)
    }
}
