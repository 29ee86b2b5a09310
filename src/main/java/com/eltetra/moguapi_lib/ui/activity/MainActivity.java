/*
 * Initializes the SDK, shows a user ID field prefilled with a default, and when the button is
 * pressed starts the SDK with that ID and the app credentials, then opens MokuMainActivity with
 * the ID. onCreate runs its four setup steps in a fixed order, and each step relies on fields set
 * by the one before.
 */
package com.eltetra.moguapi_lib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fendasz.moku.planet.exception.MokuException;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.eltetra.moguapi_lib.R;

import app.support.common.util.StatusBarUtils;

public class MainActivity extends AppCompatActivity {
    public static String TAG = MainActivity.class.getSimpleName();

    /**
     * 应用申请的appId
     */
    public static String MOGU_PLANET_APP_ID = "YOUR_APP_ID";
    /**
     * 应用申请的appSecret
     */
    public static String MOGU_PLANET_APP_SECRET = "YOUR_APP_SECRET";

    /**
     * 开启SDK按钮
     */
    public Button openSdkButton;
    /**
     * userId输入框
     */
    public EditText userIdEditText;
    /**
     * userId
     */
    public String userId;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run first because initView casts the context field to Activity for the status
        // bar colour.
        initLoad();
        initView();
        // This must follow initView, because it writes into userIdEditText, which is only assigned
        // after the layout is set.
        initData();
        initListener();
    }

    public final void initLoad() {
        context = this;
        //初始化
        MokuHelper.initSdk(this);
    }

    public final void initView() {
        setContentView(R.layout.moku_activity_main_test);
        StatusBarUtils.setStatusBarColor((Activity) context, R.color.moku_primary);
        openSdkButton = (Button) findViewById(R.id.btn_open_sdk);
        userIdEditText = (EditText) findViewById(R.id.et_userid);
    }

    public final void initData() {
        userId = "123456";
        userIdEditText.setText(userId);
    }

    public final void initListener() {
        // If the layout has no btn_open_sdk view, no listener is attached and the button does
        // nothing.
        if (openSdkButton != null) {
            openSdkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userIdEditText != null) {
                        // Whatever the field holds replaces the default "123456"; an empty field
                        // passes an empty string on.
                        userId = userIdEditText.getText().toString();
                    }
                    try {
                        MokuHelper.startSdk(context, userId, MOGU_PLANET_APP_ID, MOGU_PLANET_APP_SECRET);
                    } catch (MokuException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(context, MokuMainActivity.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }
            });
        }
    }

}
