/*
 * Pages through a fixed list of prebuilt image views. Each page's key object is the view itself,
 * so instantiateItem adds and returns that view, and isViewFromObject matches by equality.
 */
package app.aso.task.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

class ImagePagerAdapter(val imageViews: List<ImageView>) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return imageViews.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(imageViews[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(imageViews[position])

        return imageViews[position]
    }
}
