/*
 * Shows a swipeable pager of task screenshots with a caption, a "current / total" counter and
 * left/right arrows. The "from" extra picks the image source: "1" reads an AsoTaskInfo, "2" a
 * CpaTaskInfo and "3" a plain list of image URLs, each under the "data" extra. onCreate binds
 * views, sets a ScreenshotPagerAdapter over the chosen list and jumps to the "index" extra.
 * showPage then refreshes caption, counter and arrows, both at start and from onPageSelected, so
 * swipes and arrow taps keep them in step.
 */
package com.yj.mcsdk.module.aso.list;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.yj.mcsdk.R;
import com.yj.mcsdk.activity.EventActivity;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;

import app.aso.tasklist.ImageTouchListener;
import app.aso.tasklist.ScreenshotPagerAdapter;

import java.util.ArrayList;

public class ImageViewerActivity extends EventActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Source selector read from the "from" extra; every later branch compares it with "1", "2" or
     * "3", and any other value leaves the pager without an adapter and showPage doing nothing.
     */
    public String fromType;

    public AsoTaskInfo taskInfo;

    public CpaTaskInfo cpaTaskInfo;

    public ArrayList<String> screenshotList = new ArrayList<>();

    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    public ImageView leftArrow, rightArrow;

    public TextView tvNotes, currentPage, sumPage;

    public ViewPager viewPager;

    public LinearLayout backLayout;
    public ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeStyleManager themeManager = ThemeStyleManager.Holder.INSTANCE;
        // The theme is set before setContentView so inflated views pick it up; any failure is
        // swallowed and the activity keeps its default theme.
        try{
            setTheme(themeManager.themeRes);
        }catch (Exception ignored){

        }

        // The payload is stored in the field for its source because onCreate and showPage later
        // read that same field.
        fromType = getIntent().getStringExtra("from");
        if (fromType.equals("1")) {
            AsoTaskInfo data = (AsoTaskInfo) getIntent().getSerializableExtra("data");
            taskInfo = data;
        } else if (fromType.equals("2")) {
            CpaTaskInfo data = (CpaTaskInfo) getIntent().getSerializableExtra("data");
            cpaTaskInfo = data;
        } else if (fromType.equals("3")) {
            ArrayList<String> data = getIntent().getStringArrayListExtra("data");
            screenshotList = data;
        }

        setContentView(R.layout.mc_activity_imageviewer);

        ivBack = findViewById(R.id.iv_back);
        backLayout = findViewById(R.id.ll_back);
        leftArrow = findViewById(R.id.iv_left);
        rightArrow = findViewById(R.id.iv_right);

        tvNotes = findViewById(R.id.tv_notes);
        currentPage = findViewById(R.id.tv_current_page);
        sumPage = findViewById(R.id.tv_sum_page);

        viewPager = findViewById(R.id.viewPager);

        backLayout.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        // The total and the adapter come from the same list for each source, so the counter
        // matches the pager.
        if (fromType.equals("1")) {
            sumPage.setText(String.valueOf(taskInfo.getScreenshotSimples().size()));

            viewPager.setAdapter(new ScreenshotPagerAdapter(this, taskInfo.getScreenshotSimples()));
        } else if (fromType.equals("2")) {
            ArrayList<String> data = cpaTaskInfo.getCpaTaskSubmitStepsImageUrls();
            sumPage.setText(String.valueOf(data.size()));

            viewPager.setAdapter(new ScreenshotPagerAdapter(this, data));
        } else if (fromType.equals("3")) {
            sumPage.setText(String.valueOf(screenshotList.size()));

            viewPager.setAdapter(new ScreenshotPagerAdapter(this, screenshotList));
        }

        // Registered before the first showPage, so later page changes from swipes, arrows or
        // setCurrentItem route back through showPage.
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnTouchListener(new ImageTouchListener(this));

        // Starts at page 0 when the caller passes no "index".
        int index = getIntent().getIntExtra("index", 0);
        showPage(index);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        showPage(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 显示指定位置的截图
     */
    public final void showPage(int index) {
        if (fromType.equals("1")) {
            // Captions are looked up by the image index, so getScreenshotTips needs at least as
            // many entries as getScreenshotSimples.
            String tip = taskInfo.getScreenshotTips().get(index);
            tvNotes.setText(ThemeStyleManager.toThemedHtml(tip));
            // The counter is 1-based: index 2 shows "3".
            currentPage.setText(String.valueOf(index + 1));

            viewPager.setCurrentItem(index);

            // Both arrows are reset to visible, then at most one is hidden: index 0 hides the left
            // one, the last index hides the right one; with a single image only the left one goes,
            // because the first check wins.
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            if (index == 0) {
                leftArrow.setVisibility(View.GONE);
            } else if (index == taskInfo.getScreenshotSimples().size() - 1) {
                rightArrow.setVisibility(View.GONE);
            }
        } else if (fromType.equals("2")) {
            // Source "2" uses one caption for every page.
            String tip = cpaTaskInfo.getSubmitScreenshotTips();
            tvNotes.setText(ThemeStyleManager.toThemedHtml(tip));
            currentPage.setText(String.valueOf(index + 1));
            viewPager.setCurrentItem(index);

            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            if (index == 0) {
                leftArrow.setVisibility(View.GONE);
            } else if (index == cpaTaskInfo.getCpaTaskSubmitStepsImageUrls().size() - 1) {
                rightArrow.setVisibility(View.GONE);
            }
        } else if (fromType.equals("3")) {
            // Source "3" has no captions, so the notes view is hidden.
            tvNotes.setVisibility(View.GONE);
            currentPage.setText(String.valueOf(index + 1));
            viewPager.setCurrentItem(index);

            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            if (index == 0) {
                leftArrow.setVisibility(View.GONE);
            } else if (index == screenshotList.size() - 1) {
                rightArrow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }

        if (v.getId() == R.id.iv_left) {
            // Arrows step one page; ViewPager clamps the target into range, and the resulting
            // change reaches showPage through onPageSelected.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }

        if (v.getId() == R.id.iv_right) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }
}
