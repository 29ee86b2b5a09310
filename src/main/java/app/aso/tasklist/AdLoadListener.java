/*
 * Fills the task list screen's banner once ads load. An empty list hides the banner. Otherwise it
 * appends each ad's image URL to the activity's items, installs a BannerAdapter2 on the pager and
 * builds one dot indicator per item when there are two or more. It then starts a CarouselTicker
 * and keeps the dots in step with page selection. All of this state lives in fields of the given
 * AsoTaskListActivity, which this listener reads and writes directly.
 */
package app.aso.tasklist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.yj.mcsdk.R;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.ad.AdInfo;
import com.yj.mcsdk.module.aso.list.AsoTaskInfoImpl;
import com.yj.mcsdk.module.aso.list.AsoTaskListActivity;
import com.yj.mcsdk.module.cpa.CpaTaskInfoImpl;

import app.banner.ui.BannerAdapter2;

import com.yj.mcsdk.manager.ActivityTracker;

import java.util.ArrayList;

public class AdLoadListener implements SDKManager.AdListener {
    private final AsoTaskListActivity activity;

    public AdLoadListener(AsoTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad(ArrayList<AdInfo> adInfoList, AsoTaskInfoImpl bean, CpaTaskInfoImpl cpaTaskInfo) {
        if (adInfoList.isEmpty()) {
            activity.bannerLayout.setVisibility(View.GONE);
        } else {
            activity.bannerLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < adInfoList.size(); i++) {
                // Appends to whatever items already holds; the dot array below and
                // CarouselTicker's wrap point both follow items.size().
                activity.items.add(adInfoList.get(i).getImageUrl());
            }
            activity.guidePager.setAdapter(new BannerAdapter2(ActivityTracker.currentActivity(), adInfoList));
            // The array gets one slot per item, but slots are filled only when there are two or
            // more items, so a single banner shows no dots.
            activity.pointImages = new ImageView[activity.items.size()];
            if (activity.items.size() > 1) {
                for (int i = 0; i < activity.items.size(); i++) {
                    activity.guideImage = new ImageView(activity);
                    // Each dot is 20 by 20 raw pixels with 20-pixel side margins;
                    // LinearLayout.LayoutParams takes pixels, not density-independent units.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                    params.setMargins(20, 0, 20, 0);
                    activity.guideImage.setLayoutParams(params);
                    activity.guideImage.setPadding(30, 0, 30, 0);
                    activity.pointImages[i] = activity.guideImage;
                    // Dot 0 starts selected, matching the pager's initial page.
                    if (i == 0) {
                        activity.guideImage
                                .setBackgroundResource(R.drawable.is_selected);
                    } else {
                        activity.guideImage
                                .setBackgroundResource(R.drawable.no_selected);
                    }
                    activity.guidePoints.addView(activity.pointImages[i]);
                }
            }
            // The first auto-advance fires after 3000 ms; CarouselTicker then reposts itself on
            // the same handler.
            activity.handler.postDelayed(new CarouselTicker(activity), 3000);

            activity.guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The chosen dot gets is_selected and every other dot gets no_selected; for
                    // example, position 2 of 4 leaves dots 0, 1 and 3 unselected.
                    for (int i = 0, length = activity.items.size(); i < length; i++) {
                        activity.pointImages[position].setBackgroundResource(R.drawable.is_selected);
                        if (position != i) {
                            activity.pointImages[i].setBackgroundResource(R.drawable.no_selected);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }
}
