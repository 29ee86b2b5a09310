package com.eltetra.duowanenvelope.base;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Items reach bindItem through an unchecked cast to T, so a wrong element type fails only where a
 * field is used.
 */
public abstract class BaseRVAdapter<T> extends BaseQuickAdapter<T, BaseRVHolder> {

    public BaseRVAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseRVHolder holder, T item) {
        // This cast needs the adapter to create BaseRVHolder instances; any other holder type
        // throws ClassCastException here.
        BaseRVHolder baseRVHolder = (BaseRVHolder) holder;
        // Header rows are subtracted, so with one header a row at layout position 3 is bound as
        // data position 2.
        bindItem(baseRVHolder, item, baseRVHolder.getLayoutPosition() - getHeaderLayoutCount());
    }

    /**
     * 绑定数据
     *
     * @param holder   BaseRVHolder
     * @param item     item数据
     * @param position 去掉头部后的位置
     */
    public void bindItem(@NonNull BaseRVHolder holder, T item, int position) {
        convert(holder, item, position);
    }

    /** The same hook as bindItem under the name the commonlib-style adapters override. */
    public void convert(@NonNull BaseRVHolder holder, T item, int position) {
    }
}
