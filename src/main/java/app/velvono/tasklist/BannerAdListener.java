/*
 * Sets up the banner once ads are loaded. An empty ad list hides the banner. Otherwise each ad's
 * image URL is appended to activity.tabKeys, the pager gets a BannerAdapter2 for the ads, and one
 * indicator dot per key is added when there is more than one. It then schedules a
 * BannerAutoScroller after 3 seconds and attaches a page listener that keeps the dots in step with
 * the visible page. tabKeys, guideImages and selectedIndex on the activity are shared with
 * BannerAutoScroller.
 */
package app.velvono.tasklist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.banner.ui.BannerAdapter2;
import com.yj.mcsdk.R;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.ad.AdInfo;
import com.yj.mcsdk.module.aso.list.AsoTaskInfoImpl;
import com.yj.mcsdk.module.asoandcpa.AsoAndCpaTaskListActivity;
import com.yj.mcsdk.module.cpa.CpaTaskInfoImpl;

import java.util.ArrayList;

public class BannerAdListener implements SDKManager.AdListener {
	public final AsoAndCpaTaskListActivity activity;
	public BannerAdListener(AsoAndCpaTaskListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad(ArrayList<AdInfo> adlist, AsoTaskInfoImpl choicenessTask, CpaTaskInfoImpl homePopTask) {
		if (adlist.isEmpty()) {
			activity.bannerLayout.setVisibility(View.GONE);
		} else {
			activity.bannerLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < adlist.size(); i++) {
				// tabKeys is appended to rather than reset, so its size, which sets the dot count
				// here and the wrap point in BannerAutoScroller, includes any keys added before
				// this call.
				activity.tabKeys.add(adlist.get(i).getImageUrl());
			}
			activity.guideViewPager.setAdapter(new BannerAdapter2(ActivityTracker.currentActivity(),adlist));
			activity.guideImages = new ImageView[activity.tabKeys.size()];
			// With a single key no dots are created, although guideImages is still sized to the
			// key count.
			if (activity.tabKeys.size() > 1) {
				for (int i = 0; i < activity.tabKeys.size(); i++) {
					activity.guideImage = new ImageView(activity);
					// Each dot is 20 by 20 pixels with 20 px side margins; the first one is drawn
					// selected to match the pager's initial page.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
					lp.setMargins(20, 0, 20, 0);
					activity.guideImage.setLayoutParams(lp);
					activity.guideImage.setPadding(30, 0, 30, 0);
					activity.guideImages[i] = activity.guideImage;
					if (i == 0) {
						activity.guideImage.setBackgroundResource(R.drawable.is_selected);
					} else {
						activity.guideImage.setBackgroundResource(R.drawable.no_selected);
					}
					activity.guidePointLayout.addView(activity.guideImages[i]);
				}
			}
			activity.handler.postDelayed(new BannerAutoScroller(activity), 3000);
			activity.guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// 页面滑动状态
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				// 页面滑动距离
				@Override
				public void onPageScrolled(int position, float positionOffset,
				                           int positionOffsetPixels) {
				}

				//滑动后的页面
				@Override
				public void onPageSelected(int position) {
					// Marks the dot at the new position as selected and every other dot as
					// unselected; with 3 dots and position 2, dot 2 gets is_selected and dots 0
					// and 1 get no_selected.
					int selectPos = activity.tabKeys.size();
					for (int i = 0; i < selectPos; i++) {
						activity.guideImages[position].setBackgroundResource(R.drawable.is_selected);
						if (position != i) {
							activity.guideImages[i].setBackgroundResource(R.drawable.no_selected);
						}
					}
				}
			});
		}
	}
}
