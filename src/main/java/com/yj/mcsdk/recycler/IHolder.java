package com.yj.mcsdk.recycler;

import android.view.View;

/** A list row as its binder sees it. */
public interface IHolder {
    View getView(int id);

    View getItemView();
}
