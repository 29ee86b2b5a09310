/*
 * Fills the task list activity's banner when the SDK reports its ad list. An empty list hides the
 * banner area. Otherwise each image URL is recorded in the activity's pendingKeys, a pager adapter
 * is installed, one indicator dot is built per key and auto-scrolling starts. All state lives in
 * public fields of the activity, which BannerAutoScrollTask and the page listener read later;
 * pendingKeys sets both the dot count and the scroll wrap point.
 */
package app.cpa.list.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.yj.mcsdk.R;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.ad.AdInfo;
import com.yj.mcsdk.module.aso.list.AsoTaskInfoImpl;
import com.yj.mcsdk.module.cpa.CpaTaskInfoImpl;
import com.yj.mcsdk.module.cpa.list.CpaTaskListActivity;

import app.banner.ui.BannerAdapter2;

import java.util.ArrayList;

/**
 * banner广告回调
 */
public class BannerAdListener implements SDKManager.AdListener {

    /**
     * The activity whose banner views, handler and indicator fields this listener writes.
     */
    public final CpaTaskListActivity activity;

    public BannerAdListener(CpaTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad(final ArrayList<AdInfo> bannerList, AsoTaskInfoImpl asoTaskInfo, CpaTaskInfoImpl cpaTaskInfo) {
        if (bannerList.isEmpty()) {
            activity.bannerLayout.setVisibility(View.GONE);
        } else {
            activity.bannerLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < bannerList.size(); i++) {
                // URLs are appended to pendingKeys, not replacing it, so a second onLoad adds to
                // the earlier keys.
                activity.pendingKeys.add(bannerList.get(i).getImageUrl());
            }
            activity.guidePager.setAdapter(new BannerAdapter2(ActivityTracker.currentActivity(), bannerList));
            // The dot array is sized by pendingKeys, which can be longer than bannerList if keys
            // were already present.
            activity.guidePointImages = new ImageView[activity.pendingKeys.size()];
            // With one key no dots are created or added, though the array is still allocated.
            if (activity.pendingKeys.size() > 1) {
                for (int i = 0; i < activity.pendingKeys.size(); i++) {
                    activity.pageIndicatorImage = new ImageView(activity);
                    // Each dot is 20 by 20 pixels with 20-pixel side margins, and only the first
                    // starts selected.
                    LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(20, 20);
                    mParam.setMargins(20, 0, 20, 0);
                    activity.pageIndicatorImage.setLayoutParams(mParam);
                    activity.pageIndicatorImage.setPadding(30, 0, 30, 0);
                    activity.guidePointImages[i] = activity.pageIndicatorImage;
                    if (i == 0) {
                        activity.guidePointImages[i].setBackgroundResource(R.drawable.is_selected);
                    } else {
                        activity.guidePointImages[i].setBackgroundResource(R.drawable.no_selected);
                    }
                    activity.guidePointLayout.addView(activity.guidePointImages[i]);

                }
            }
            // The first auto-scroll runs after 3000 ms, and the task then reposts itself.
            activity.handler.postDelayed(new BannerAutoScrollTask(activity), 3000);
            activity.guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Marks dot i as selected and every other dot as unselected, so the indicator
                    // follows the selected page.
                    for (int j = 0; j < activity.pendingKeys.size(); j++) {
                        activity.guidePointImages[i].setBackgroundResource(R.drawable.is_selected);
                        if (i != j) {
                            activity.guidePointImages[j].setBackgroundResource(R.drawable.no_selected);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
    }

}
