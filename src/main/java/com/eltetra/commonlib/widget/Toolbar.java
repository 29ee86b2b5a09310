/*
 * A title bar built by inflating base_layout_toolbar into this frame and caching its child views.
 * Setters fill in the title, back icon, finish icon, menu text and colours. The back button calls
 * onBackPressed on the host, and the finish button calls finish on it. Each size change re-centres
 * the title by giving it equal start and end margins, sized to the wider of the back and menu
 * areas. The finish icon sits in a ViewStub that is inflated only when setFinish is first called.
 */
package com.eltetra.commonlib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.eltetra.commonlib.R;

public class Toolbar extends FrameLayout {

    public ViewGroup rootView;
    public TextView titleView;
    public LinearLayout backLayout;
    public ImageView backButton;
    public LinearLayout menuLayout;
    public ImageView menuButton;
    public TextView menuText;

    public ViewStub finishStub;
    public ImageView finishButton;

    public Toolbar(Context context) {
        this(context,null);
    }

    public Toolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public Toolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the layout as children, so the findViewById lookups
        // below must come after this call.
        inflate(context, R.layout.base_layout_toolbar, this);

        rootView = findViewById(R.id.mToolbarRootView);
        titleView = findViewById(R.id.tvToolbarTitle);
        backLayout = findViewById(R.id.llBack);
        backButton = findViewById(R.id.ivBack);
        menuLayout = findViewById(R.id.llMenu);
        menuButton = findViewById(R.id.ivMenu);
        menuText = findViewById(R.id.tvMenu);

        finishStub = findViewById(R.id.vsFinish);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setBack(int backRes){
        backButton.setVisibility(VISIBLE);
        backButton.setImageResource(backRes);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the context is an Activity; for any other context the click does
                // nothing.
                if (Toolbar.this.getContext() instanceof Activity){
                    ((Activity) Toolbar.this.getContext()).onBackPressed();
                }
            }
        });
    }

    public void setFinish(int finishRes){
        // A ViewStub can be inflated only once, and a non-null finishButton shows this has already
        // happened, so repeated calls skip the inflate.
        if (finishStub != null && finishButton == null){
            finishStub.inflate();
        }
        // The lookup runs on every call, so later calls still find the button that the first call
        // inflated.
        finishButton = findViewById(R.id.ivFinish);
        if (finishButton != null){
            finishButton.setVisibility(VISIBLE);
            finishButton.setImageResource(finishRes);
            finishButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Toolbar.this.getContext() instanceof Activity){
                        ((Activity) Toolbar.this.getContext()).finish();
                    }
                }
            });
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor){
        // Paints the inflated root instead of this frame, so callers that use the standard setter
        // colour the visible bar.
        rootView.setBackgroundColor(backgroundColor);
    }

    public void setToolbarBackgroundColor(@ColorInt int backgroundColor){
        rootView.setBackgroundColor(backgroundColor);
    }


    public void setBlackTitleBack(String title){
        titleView.setText(title);
        // One grey is shared by the title and the menu text so the two match.
        int textColor = Color.parseColor("#3c3c3c");
        titleView.setTextColor(textColor);
        menuText.setTextColor(textColor);
        setBack(R.drawable.icon_back_black);
    }

    public void setWhiteTitleBack(String title){
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        menuText.setTextColor(Color.WHITE);
        setBack(R.drawable.icon_back_white);
    }

    public void setTitleBack(String title){
        setTitle(title);
        setBack(R.drawable.icon_back_black);
    }


    public void setMenuText(CharSequence menuTitle, OnClickListener listener){
        menuText.setVisibility(View.VISIBLE);
        menuText.setText(menuTitle);
        menuText.setOnClickListener(listener);
    }

    public void adjustTitleMargin() {
        FrameLayout.LayoutParams layoutParamsLeft = (FrameLayout
                .LayoutParams) backLayout.getLayoutParams();
        FrameLayout.LayoutParams layoutParamsRight = (FrameLayout
                .LayoutParams) menuLayout.getLayoutParams();
        // The full horizontal space each side takes, margins included.
        int leftWidth = backLayout.getWidth() + layoutParamsLeft.leftMargin + layoutParamsLeft.rightMargin;
        int rightWidth = menuLayout.getWidth()+ layoutParamsRight.leftMargin + layoutParamsRight.rightMargin;
        // 取左右较大值并预留间距
        int maxWidth = Math.max(leftWidth, rightWidth) + 16;

        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        // For example, a back area of 40 px plus 8 px of margins (48) and a menu of 60 px give
        // margins of 76 on both sides. The layout params are only reapplied when a margin differs,
        // because setLayoutParams requests another layout.
        if (maxWidth != titleParams.getMarginStart() || maxWidth != titleParams.getMarginEnd()) {
            titleParams.setMarginStart(maxWidth);
            titleParams.setMarginEnd(maxWidth);
            titleView.setLayoutParams(titleParams);
        }
    }


    /**
     * Reads the platform's status_bar_height dimension in pixels, and returns 0 if the resource is
     * absent or the lookup throws.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        try {
            int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                result = Resources.getSystem().getDimensionPixelSize(resourceId);
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Widths read as 0 before layout, so the margins can only be worked out once a size is
        // known.
        adjustTitleMargin(); // 尺寸变化时重新调整
    }



}
