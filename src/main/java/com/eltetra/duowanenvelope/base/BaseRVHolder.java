package com.eltetra.duowanenvelope.base;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The holder every BaseRVAdapter row gets: BaseRVAdapter casts its holders to this type, and
 * binds rows through the BaseViewHolder helpers (setText, setVisible, getView, ...).
 */
public class BaseRVHolder extends BaseViewHolder {

    public BaseRVHolder(View view) {
        super(view);
    }
}
