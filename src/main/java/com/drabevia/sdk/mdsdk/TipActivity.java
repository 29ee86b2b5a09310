package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.AppUtils;

public class TipActivity extends Activity {
  public RelativeLayout contentLayout;
  public TextView appNameText;
  public ImageView logoView;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mdtec_activity_tip_ll);
    appNameText = findViewById(R.id.mdtec_tv_app_name);
    logoView = findViewById(R.id.mdtec_iv_logo);
    contentLayout = findViewById(R.id.metec_content_ll);
    String nameString = getIntent().getStringExtra("name");

    final SharedPreferences perference = getSharedPreferences("md_ad_config", Context.MODE_PRIVATE);
    String logoUrl = perference.getString("iconUrl", "");
    if (!TextUtils.isEmpty(logoUrl)) {
      AppUtils.loadImageAsync(logoUrl, logoView);
    } else {
      logoView.setVisibility(View.GONE);
    }

    String textString = "请找到 [" + nameString + "] 应用，并开启权限";
    appNameText.setText(textString);

    contentLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        finish();
        return false;
      }
    });
  }
}
