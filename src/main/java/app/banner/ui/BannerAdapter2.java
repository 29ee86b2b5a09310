/*
 * Supplies one full-size ImageView per AdInfo to a ViewPager. Each page loads the ad's image URL
 * through ImageLoader, and a click opens WebViewActivity with the ad's URL as the "url" extra. The
 * page views double as the pager's page keys, so they are added to the container on creation and
 * removed on destruction.
 */
package app.banner.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.ad.AdInfo;
import com.yj.mcsdk.module.ad.WebViewActivity;

import app.overlay.image.ImageLoader;

import java.util.List;

public class BannerAdapter2 extends PagerAdapter {
    private Context context;
    private List<AdInfo> images;

    public BannerAdapter2(Context con, final List<AdInfo> images) {
        super();
        this.context = con;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the ImageView itself as the page key.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        // The key is the view added in instantiateItem, so it is removed from the container
        // directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView img = new ImageView(context);
        // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().load(images.get(position).getImageUrl(), img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built and started from the tracked current activity, not from the
                // adapter's stored context.
                Intent intent = new Intent(ActivityTracker.currentActivity(),
                        WebViewActivity.class);
                intent.putExtra("url", images.get(position).getAdUrl());
                ActivityTracker.currentActivity().startActivity(intent);
            }
        });
        container.addView(img);
        return img;
    }

}
