/*
 * Inflates a layout holding two images: an example screenshot loaded from a URL through
 * ImageLoader, and a screenshot slot that starts the system content picker for any image type once
 * setScreenshotClick has been called. The picker is launched from whatever activity
 * ActivityTracker reports as current. The result therefore comes back to that activity's
 * onActivityResult under the given request code, not to this view.
 */
package com.yj.mcsdk.module.aso.list.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.yj.mcsdk.R;
import com.yj.mcsdk.manager.ActivityTracker;

import app.overlay.image.ImageLoader;

/**
 * 截图样例与截图选择的条目View
 */
public class ScreenshotItemView extends FrameLayout {

    /**
     * Kept as passed to the constructor; within this class it is only used there, to inflate the
     * layout.
     */
    public Context context;
    //截图样例
    public ImageView exampleImage;
    //截图，点击后打开图片选择器
    public ImageView screenshotImage;

    public ScreenshotItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly, so the two
        // findViewById calls below can find both images; they must come after the inflate.
        LayoutInflater.from(context).inflate(R.layout.mc_cpa_screenshot_item,this);
        exampleImage=findViewById(R.id.iv_example);
        screenshotImage=findViewById(R.id.iv_screenshot);
    }

    /**
     * 打开图片选择器
     */
    public static void openImagePicker(ScreenshotItemView itemView,int requestCode) {
        Intent  intent  =   new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // An activity must be tracked as current when this runs; the request code is how that
        // activity tells which item's picker returned.
        Activity activity= ActivityTracker.currentActivity();
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * 加载截图样例图片
     */
    public void setExample(String imageUrl){
        ImageLoader.getInstance().load(imageUrl,exampleImage);
    }

    /**
     * 设置截图点击，打开图片选择器
     */
    public void setScreenshotClick(int requestCode){
        screenshotImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker(ScreenshotItemView.this,requestCode);
            }
        });
    }



}
