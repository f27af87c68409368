/*
 * Feeds a list of drawable resource ids to a youth-banner image banner. Each page gets its image,
 * and a tap on it reports that page's position to an ImageBannerListener.
 */
package com.selberex.xiaoyinf.adapter;

import android.content.Context;
import android.view.View;

import com.selberex.xiaoyinf.myinterface.ImageBannerListener;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

// Banner of drawable ids; a click passes the position on
public class ImageAdapter2 extends BannerImageAdapter<Integer> {
    private final ImageBannerListener listener;

    public ImageAdapter2(Context context, List<Integer> datas, ImageBannerListener listener) {
        super(datas);
        this.listener = listener;
    }

    @Override
    public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
        holder.imageView.setImageResource(data);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called on every tap with no null check, so the constructor's listener must not
                // be null.
                listener.click(position);
            }
        });
    }
}
