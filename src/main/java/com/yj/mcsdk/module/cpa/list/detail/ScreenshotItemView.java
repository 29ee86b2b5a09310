/*
 * Pairs an example image with a screenshot slot the user fills in. Tapping the slot launches the
 * system content picker for any image type from the current activity, using the slot's index as
 * the request code. That activity's onActivityResult then receives the chosen image under that
 * code.
 */
package com.yj.mcsdk.module.cpa.list.detail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yj.mcsdk.R;
import com.yj.mcsdk.manager.ActivityTracker;

import app.overlay.image.ImageLoader;

public class ScreenshotItemView extends FrameLayout {
    public ImageView exampleImage;
    public ImageView screenshotImage;

    public Context context;

    public ScreenshotItemView(Context context) {
        super(context);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.mc_cpa_screenshot_item, this);

        exampleImage = findViewById(R.id.iv_example);
        screenshotImage = findViewById(R.id.iv_screenshot);
    }

    /**
     * The view argument is not used; only index matters, as the request code.
     */
    public static void pickImage(ScreenshotItemView cpaScreenshotItemView, int index) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ActivityTracker.currentActivity().startActivityForResult(intent, index);
    }

    public void setExample(String exampleUrl) {
        ImageLoader.getInstance().load(exampleUrl, exampleImage);
    }

    /**
     * The index should be unique per slot so each picked image can be matched to its slot.
     */
    public void setScreenshotClick(final int index) {
        screenshotImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage(ScreenshotItemView.this, index);
            }
        });
    }
}
