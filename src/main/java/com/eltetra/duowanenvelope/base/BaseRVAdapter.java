package com.eltetra.duowanenvelope.base;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Items reach bindItem through an unchecked cast to T, so a wrong element type fails only where a
 * field is used.
 */
public abstract class BaseRVAdapter<T> extends BaseQuickAdapter {

    public BaseRVAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder holder, Object item) {
        // This cast needs the adapter to create BaseRVHolder instances; any other holder type
        // throws ClassCastException here.
        BaseRVHolder baseRVHolder = (BaseRVHolder) holder;
        // Header rows are subtracted, so with one header a row at layout position 3 is bound as
        // data position 2.
        bindItem(baseRVHolder, (T) item, baseRVHolder.getLayoutPosition() - getHeaderLayoutCount());
    }

    /**
     * 绑定数据
     *
     * @param holder   BaseRVHolder
     * @param item     item数据
     * @param position 去掉头部后的位置
     */
    public abstract void bindItem(@NonNull BaseRVHolder holder, T item, int position);
}
