/*
 * Builds a non-cancellable ad dialog showing a caller-supplied title and image, with an animation
 * started on the hand image. Taps on the image or either download button pass the same download
 * URL to the listener and leave the dialog open. Only the close button dismisses it, and it then
 * calls the listener's close.
 */
package com.selberex.xiaoyinf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dinyyan.yiqitan.odjls87124.R;
import com.hfd.common.util.ImageLoaderManager;
import com.selberex.xiaoyinf.myinterface.AppInsterAdListener;
import com.selberex.xiaoyinf.util.AnimationUtil;

public class InsterAd2Dialog extends Dialog {

    /**
     * The three strings are used as given; a null downlaodUrl is still forwarded on every download
     * tap, so the listener has to cope with it.
     */
    public InsterAd2Dialog(Context context,String downlaodUrl,String imageUrl,String title,AppInsterAdListener appInsterAdListener) {
        super(context, R.style.mydialog);
        this.setContentView(com.selberex.xiaoyinf.R.layout.dialog_inster_ad_2_layout);
        ImageView imgBg=findViewById(com.selberex.xiaoyinf.R.id.img_bg);
        TextView tvTitle=findViewById(com.selberex.xiaoyinf.R.id.tv_title);
        tvTitle.setText(title);
        ImageLoaderManager.loadImage(context,imageUrl,imgBg);

        ImageView imgHand = findViewById(com.selberex.xiaoyinf.R.id.img_hand);
        AnimationUtil.startScaleAnimation(imgHand);

        findViewById(com.selberex.xiaoyinf.R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before close() means the dialog is already gone when the listener
                // starts its follow-up, such as the reward flow in MainFragment1.
                InsterAd2Dialog.this.dismiss();
                appInsterAdListener.close();
            }
        });

        imgBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appInsterAdListener.download(downlaodUrl);
            }
        });

        findViewById(com.selberex.xiaoyinf.R.id.btn_download1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appInsterAdListener.download(downlaodUrl);
            }
        });

        findViewById(com.selberex.xiaoyinf.R.id.btn_download2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appInsterAdListener.download(downlaodUrl);
            }
        });

        // With both flags false, neither a back press nor an outside touch removes the dialog, so
        // the close button is the only way out.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
