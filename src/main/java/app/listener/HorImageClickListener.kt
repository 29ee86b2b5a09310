/*
 * Opens a preview of the tapped image in a SdkFansActivity's horizontal image list.
 */
package app.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eltetra.duowanenvelope.view.ImagePreViewActivity
import com.eltetra.duowanenvelope.view.SdkFansActivity
import com.eltetra.duowanenvelope.view.adapter.HorImagesAdapter

/**
 * 水平图片点击监听
 */
class HorImageClickListener(private val activity: SdkFansActivity,
                            private val adapter: HorImagesAdapter) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The item is read from the adapter given to the constructor, not the one passed to this
        // method, with position used as its index.
        ImagePreViewActivity.start(activity, this.adapter.getItem(position))
    }


}
