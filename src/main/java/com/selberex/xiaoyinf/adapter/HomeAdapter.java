/*
 * Binds each ImageData to an item_home row by loading its picture into img_cover and setting its
 * name on tv_name.
 */
package com.selberex.xiaoyinf.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hfd.common.util.ImageLoaderManager;
import com.selberex.xiaoyinf.R;
import com.selberex.xiaoyinf.model.ImageData;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<ImageData, BaseViewHolder> {

    public HomeAdapter(List<ImageData> data) {
        // One item_home layout is used for every row.
        super(R.layout.item_home, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageData item) {
        ImageLoaderManager.loadImage(getContext(), item.getPictureUrl(), holder.getView(R.id.img_cover));
        holder.setText(R.id.tv_name, item.getName());
    }
}
