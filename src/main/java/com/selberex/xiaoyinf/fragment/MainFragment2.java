/*
 * Shows a three-column grid of cover images fetched from a remote list and gates each item's web
 * page behind a rewarded video ad. On start, an ad-info request runs first; whether it succeeds or
 * fails, it then triggers the image-list request, which builds the grid. Clicking an item opens an
 * ad dialog. Closing that dialog loads a reward video, and the item's page opens only if the
 * reward callback fires before the video closes. The isReward flag, the handler and its runnable
 * are shared between the reward callbacks, onResume and onDestroy.
 */
package com.selberex.xiaoyinf.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.core.api.ATAdInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.hfd.common.CApplication;
import com.hfd.common.activity.WebActivity;
import com.hfd.common.ad.myinterface.RewardVideoExListener;
import com.hfd.common.ad.util.RewardVideoAdUtil;
import com.hfd.common.base.BaseActivity;
import com.hfd.common.base.BaseFragment;
import com.hfd.common.net.ConvertUtil;
import com.hfd.common.net.GenericsCallback;
import com.hfd.common.net.HttpBuiler;
import com.hfd.common.net.JsonGenericsSerializator;
import com.hfd.common.util.ToastUtil;
import com.kongzue.dialogx.dialogs.PopTip;
import com.selberex.xiaoyinf.R;
import com.selberex.xiaoyinf.adapter.HomeAdapter;
import com.selberex.xiaoyinf.dialog.InsterAd2Dialog;
import com.selberex.xiaoyinf.model.ImageData;
import com.selberex.xiaoyinf.model.ImageModel;
import com.selberex.xiaoyinf.model.myad.MyAdData;
import com.selberex.xiaoyinf.model.myad.MyAdModel;
import com.selberex.xiaoyinf.myinterface.AppInsterAdListener;
import com.selberex.xiaoyinf.util.ToastUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

public class MainFragment2 extends BaseFragment {

    private RecyclerView rvList;
    private List<ImageData> imageDatas;
    /**
     * Starts true so onResume shows nothing before any reward attempt. It is set false when a
     * reward video is requested and true again only by onReward.
     */
    private boolean isReward = true;
    private int times = 1;
    /**
     * Stays null if the ad-info request fails or returns an empty list, and is passed to the
     * dialog as it is.
     */
    private String adDownloadUrl;
    /**
     * Handler and runnable are replaced together in showDialog() and removed together, so
     * removeCallbacks always targets the runnable that is currently posted.
     */
    private Handler handler;
    private Runnable runnable;


    @Override
    protected void initView() {
        rvList = fvbi(R.id.rv_list);
    }

    @Override
    protected void initData() {
        getMyAd();
    }

    /**
     * Uses request type 4 with this app's package name. Both callbacks dismiss the progress dialog
     * and go on to getImageList, so the grid loads even when this request errors.
     */
    private void getMyAd() {
        showDialog("提示", "获取信息中，请稍后...");
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", CApplication.getInstance().packageName);
        map.put("type", 4);
        HttpBuiler.postStringBuilder("https://ad-server.example/yg-api/common/adShow/getAdvertiseList").content(new Gson().toJson(map)).build().execute(new GenericsCallback<MyAdModel>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dissmiss();
                getImageList();
            }

            @Override
            public void onResponse(MyAdModel response, int id) {
                dissmiss();
                getImageList();
                List<MyAdData> myAdDataList = new ConvertUtil<List<MyAdData>, MyAdModel>(mContext).convert(response);
                // Only the first entry's download URL is kept; any other entries are ignored.
                if (myAdDataList != null && myAdDataList.size() > 0) {
                    adDownloadUrl = myAdDataList.get(0).getDownloadUrl();
                }
            }

        });
    }

    /**
     * Requests the first page of 15 images with fixed type and classType filters. The grid is
     * built only for a response with code 200.
     */
    private void getImageList() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        map.put("classType", 5);
        map.put("pageNum", 1);
        map.put("pageSize",15);
        HttpBuiler.postStringBuilder("https://ad-server.example/yg-api/common/adShow/getCoverImageList").content(new Gson().toJson(map)).build().execute(new GenericsCallback<ImageModel>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(ImageModel response, int id) {
                if (response.getCode() == 200) {
                    imageDatas = response.getData();
                    HomeAdapter adapter = new HomeAdapter(imageDatas);
                    // The layout manager and adapter are set again on every successful response,
                    // which replaces the previous grid.
                    rvList.setLayoutManager(new GridLayoutManager(mContext, 3));
                    rvList.setAdapter(adapter);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            // The dialog shows a random image; the clicked item's page opens after the reward
                            int index = new Random().nextInt(imageDatas.size());
                            ImageData imageData = imageDatas.get(index);
                            // The dialog gets the ad download URL, which may be null, together
                            // with the randomly chosen image's picture and name.
                            new InsterAd2Dialog(mContext, adDownloadUrl, imageData.getPictureUrl(), imageData.getName(), new AppInsterAdListener() {
                                @Override
                                public void close() {
                                    showReward(position);
                                }

                                @Override
                                public void download(String downloadUrl) {
                                    ((BaseActivity)getActivity()).downloadUrl = downloadUrl;
                                    // If the storage permission is missing, only a request with
                                    // code 1 is made here. The URL saved on the host activity just
                                    // above is what the activity uses later, and the cast requires
                                    // the host to be a BaseActivity.
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                    }else {
                                        ((BaseActivity)getActivity()).showDownlaod();
                                    }
                                }
                            }).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * A short tip with an icon that dismisses itself after 1500 ms. It is the unit that the
     * repeating runnable in showDialog() shows.
     */
    private void showDialog(String tip) {
        PopTip popTip = new PopTip(tip);
        popTip.setBackgroundColor(0xfff1a341);
        popTip.setIconResId(R.mipmap.icon_www_tips);
        popTip.setRadius(50);
        popTip.show();
        popTip.autoDismiss(1500);
    }

    // Repeats the tip every 2 seconds until removed in onClose, by the next call or at destroy
    private void showDialog() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                showDialog("快戳广告完成安装，用心体验 2 分钟，VIP 特权 ，福利超惊喜 ！");
                // Re-posts itself, so the tip keeps appearing at 2-second intervals until the
                // callbacks are removed.
                handler.postDelayed(this, 2000);
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    private void showReward(int position) {
        // Cleared before loading so that, if the user returns to this fragment without having
        // earned the reward, onResume shows the remaining-video notice.
        isReward = false;
        showDialog("提示", "获取资源中，请稍后...");
        RewardVideoAdUtil.getInstance().loadAd("激励视频", mContext, new RewardVideoExListener() {
            @Override
            public void onRewardFailed(ATAdInfo atAdInfo) {
                dissmiss();
                ToastUtil.showShortToast("还需观看" + times + "次视频");
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                dissmiss();
                // The repeating tip starts only once the video has loaded and is shown, not while
                // it is loading.
                RewardVideoAdUtil.getInstance().showAd(getActivity());
                showDialog();
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                isReward = true;
            }

            @Override
            public void onClose(ATAdInfo atAdInfo) {
                // Stops the repeating tip once the ad closes, whether or not the reward was
                // earned.
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
                if (isReward) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    // Uses the position that was actually clicked, not the random index used for
                    // the dialog's image. The title is left empty.
                    bundle.putString("url", imageDatas.get(position).getH5Url());
                    toClass(WebActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the ad screen.
        if (!isReward) {
            ToastUtil2.showDialog(mContext, "还需观看" + times + "次视频");
        }
    }

    @Override
    protected void initClick() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_main1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending runnable so the tip does not keep firing after the fragment is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
