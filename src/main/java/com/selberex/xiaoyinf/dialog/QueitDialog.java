/*
 * Presents a non-cancellable dialog that fills itself from two background requests fired in the
 * constructor. One request fetches an ad download URL and the other fetches a list of cover
 * images, one of which is picked at random for the background. Its buttons close the dialog, pass
 * the fetched URL to the listener, or call the app-wide exit. Request failures are ignored,
 * leaving the URL null and the layout's own image in place.
 */
package com.selberex.xiaoyinf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dinyyan.yiqitan.odjls87124.R;
import com.google.gson.Gson;
import com.hfd.common.CApplication;
import com.hfd.common.net.ConvertUtil;
import com.hfd.common.net.GenericsCallback;
import com.hfd.common.net.HttpBuiler;
import com.hfd.common.net.JsonGenericsSerializator;
import com.hfd.common.util.AppManager;
import com.hfd.common.util.ImageLoaderManager;
import com.selberex.xiaoyinf.model.ImageData;
import com.selberex.xiaoyinf.model.ImageModel;
import com.selberex.xiaoyinf.model.myad.MyAdData;
import com.selberex.xiaoyinf.model.myad.MyAdModel;
import com.selberex.xiaoyinf.myinterface.ImageBannerListener2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

public class QueitDialog extends Dialog {
    private String adDownloadUrl;
    private ImageView imgBg;
    private Context mContext;

    /**
     * The listener receives only clicks from the first download button; nothing here reports the
     * dialog closing.
     */
    public QueitDialog(Context context, ImageBannerListener2 imageBannerListener2) {
        super(context, R.style.mydialog);
        this.mContext=context;
        this.setContentView(com.selberex.xiaoyinf.R.layout.dialog_queit_layout);
        imgBg=findViewById(com.selberex.xiaoyinf.R.id.img_bg);
        // Both requests are asynchronous, so the dialog can be shown and tapped before either
        // answer arrives.
        getMyAd();
        getImageList();
        findViewById(com.selberex.xiaoyinf.R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueitDialog.this.dismiss();
            }
        });

        findViewById(com.selberex.xiaoyinf.R.id.btn_download1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button does nothing until getMyAd's response sets adDownloadUrl, and also
                // does nothing when the server returns no entries or an empty URL.
                if(adDownloadUrl!=null&&!adDownloadUrl.isEmpty())
                imageBannerListener2.click(adDownloadUrl);
            }
        });

        findViewById(com.selberex.xiaoyinf.R.id.btn_download2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button ends the app through the AppManager singleton instead of only
                // dismissing the dialog.
                AppManager.getInstance().appExit();
            }
        });

        findViewById(com.selberex.xiaoyinf.R.id.btn_download3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueitDialog.this.dismiss();
            }
        });

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }



    private void getMyAd() {
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", CApplication.getInstance().packageName);
        // Requests type 5, while MainFragment1 asks the same endpoint with type 4; only the first
        // returned entry's download URL is kept.
        map.put("type",5);
        HttpBuiler.postStringBuilder("https://ad-service.example/yg-api/common/adShow/getAdvertiseList")
                .content(new Gson().toJson(map)).build().execute(new GenericsCallback<MyAdModel>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(MyAdModel response, int id) {
                // A null or empty converted list leaves adDownloadUrl unchanged.
                List<MyAdData> myAdDataList = new ConvertUtil<List<MyAdData>, MyAdModel>(mContext).convert(response);
                if (myAdDataList != null && myAdDataList.size() > 0) {
                    adDownloadUrl=myAdDataList.get(0).getDownloadUrl();
                }

            }
        });
    }

    private void getImageList() {
        Map<String, Object> map = new HashMap<>();
        map.put("type",1);
        // nextInt(100) gives 0 to 99, so values 0 to 69 select classType 1 and values 70 to 99
        // select classType 5, about a 70/30 split per dialog.
        if(new Random().nextInt(100)<70) {
            map.put("classType", 1);
        }else{
            map.put("classType", 5);
        }
        map.put("pageNum",1);
        map.put("pageSize",15);
        HttpBuiler.postStringBuilder("https://ad-service.example/yg-api/common/adShow/getCoverImageList")
                .content(new Gson().toJson(map)).build().execute(new GenericsCallback<ImageModel>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(ImageModel response, int id) {
                // Any other code, like the error callback, leaves the background as laid out.
                if(response.getCode()==200){
                    List<ImageData> imageDatas=response.getData();
                    if (imageDatas == null || imageDatas.isEmpty()) {
                        return;
                    }
                    // Example: with 15 images returned, the index is drawn from 0 to 14, each
                    // equally likely.
                    int position=new Random().nextInt(imageDatas.size());
                    ImageData imageData=imageDatas.get(position);
                    ImageLoaderManager.loadImage(mContext,imageData.getPictureUrl(),imgBg);
                }
            }
        });
    }
}
