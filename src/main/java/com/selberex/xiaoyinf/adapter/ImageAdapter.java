/*
 * Each bind loads the ad image into the holder's ImageView and sets a new click listener. That
 * listener sends the download URL to ImageBannerListener2.click. Because the listener is replaced
 * on every bind, a reused holder reports the item bound to it most recently.
 */
package com.selberex.xiaoyinf.adapter;

import android.content.Context;
import android.view.View;

import com.hfd.common.util.ImageLoaderManager;
import com.selberex.xiaoyinf.model.myad.MyAdData;
import com.selberex.xiaoyinf.myinterface.ImageBannerListener2;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

// Banner of ad images; a click passes the ad's download url on
public class ImageAdapter extends BannerImageAdapter<MyAdData> {
    private final Context context;
    private final ImageBannerListener2 listener;

    public ImageAdapter(Context context, List<MyAdData> datas, ImageBannerListener2 listener) {
        super(datas);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindView(BannerImageHolder holder, MyAdData data, int position, int size) {
        ImageLoaderManager.loadImage(context, data.getUrl(), holder.imageView);
        // A new listener per bind captures this position's data, so clicks never report an earlier
        // item shown by the same holder.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click(data.getDownloadUrl());
            }
        });
    }
}
