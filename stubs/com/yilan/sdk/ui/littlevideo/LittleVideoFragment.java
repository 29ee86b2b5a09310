/*
 * Stands in for the Yilan short-video SDK's feed page, com.yilan.sdk.ui.littlevideo.LittleVideoFragment
 * (the SDK is not served). There is no video server, so the page is empty and nothing plays.
 */
package com.yilan.sdk.ui.littlevideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class LittleVideoFragment extends Fragment {

    public static LittleVideoFragment newInstance() {
        return new LittleVideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
