/*
 * Runs a guide screen that lets the user into MainActivity only after three rewarded videos a day,
 * and while it waits it shows an ad banner, a random ad popup, a looping intro video and a banner
 * of four fixed images. Progress is kept under the SPUtils keys toaday1 to toaday3: getRewardTimes
 * counts the keys that hold today's date, and onClose writes the next key. setData turns that
 * count into times and uses the views that setView has already bound. btnNext either starts
 * showReward or, once times is 0, opens MainActivity and finishes. The callbacks share times,
 * isReward and the handler/runnable pair that repeats the tip.
 */
package com.selberex.xiaoyinf.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.anythink.core.api.ATAdInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.gson.Gson;
import com.hfd.common.CApplication;
import com.hfd.common.ad.myinterface.RewardVideoExListener;
import com.hfd.common.ad.util.RewardVideoAdUtil;
import com.hfd.common.ad.util.WebAdUtil;
import com.hfd.common.base.BaseActivity;
import com.hfd.common.net.ConvertUtil;
import com.hfd.common.net.GenericsCallback;
import com.hfd.common.net.HttpBuiler;
import com.hfd.common.net.JsonGenericsSerializator;
import com.hfd.common.util.DateUtil;
import com.hfd.common.util.PackageUtils;
import com.hfd.common.util.SPUtils;
import com.hfd.common.util.ToastUtil;
import com.kongzue.dialogx.dialogs.PopTip;
import com.selberex.xiaoyinf.R;
import com.selberex.xiaoyinf.adapter.ImageAdapter;
import com.selberex.xiaoyinf.adapter.ImageAdapter2;
import com.selberex.xiaoyinf.dialog.InsterAdDialog;
import com.selberex.xiaoyinf.dialog.QueitDialog;
import com.selberex.xiaoyinf.dialog.TicketDialog;
import com.selberex.xiaoyinf.model.myad.MyAdData;
import com.selberex.xiaoyinf.model.myad.MyAdModel;
import com.selberex.xiaoyinf.myinterface.AppInsterAdListener;
import com.selberex.xiaoyinf.myinterface.ImageBannerListener;
import com.selberex.xiaoyinf.myinterface.ImageBannerListener2;
import com.selberex.xiaoyinf.util.ToastUtil2;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

// 引导页
public class GuideActivity extends BaseActivity {

    /**
     * Tapping it moves the highlight styling onto btnNext, once only, guarded by is18.
     */
    private Button btn18;

    private Button btnNext;

    private Banner mBanner;

    /**
     * Starts true so onResume shows no reminder before any ad. showReward sets it false, and
     * onReward sets it back to true; onClose counts a video only while it is true.
     */
    private boolean isReward = true;

    /**
     * Three progress markers; setRedViews shows one as checked for each video already watched
     * today.
     */
    private View v1, v2, v3;

    /**
     * Set true by either button, so the btn18 restyle runs only on the first tap.
     */
    private boolean is18 = false;

    private Banner mBannerRed;

    private StyledPlayerView mVideoView;

    private ExoPlayer mPlayer;

    private WebView webView;

    /**
     * Videos still to watch today, kept in 0..3; for example, if two keys hold today's date,
     * setData sets it to 3 - 2 = 1.
     */
    private int times = 3;

    /**
     * Shown by onBackPressed on a second press within DOUBLE_CLICK_TIME_DELTA.
     */
    private QueitDialog queitDialog;

    @Override
    protected void setView() {
        btn18 = fvbi(R.id.btn_18);
        webView = fvbi(R.id.webview);
        btnNext = fvbi(R.id.btn_next);
        mBanner = fvbi(R.id.banner);
        v1 = fvbi(R.id.v_1);
        v2 = fvbi(R.id.v_2);
        v3 = fvbi(R.id.v_3);
        mBannerRed = fvbi(R.id.img_red);
        mVideoView = fvbi(R.id.video_view);
    }

    @Override
    protected void setData() {
        // Stores the URL in the inherited downloadUrl field first, then calls showDownlaod
        // directly when write storage is already granted, or else requests that permission with
        // request code 1.
        queitDialog = new QueitDialog(mContext, new ImageBannerListener2() {
            @Override
            public void click(String downloadUrl) {
                GuideActivity.this.downloadUrl = downloadUrl;
                if (ContextCompat.checkSelfPermission(
                        GuideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(GuideActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    showDownlaod();
                }
            }
        });
        // Must run before setRedViews, which reads times to pick the marker backgrounds.
        times = 3 - getRewardTimes();
        setRedViews();
        // The same endpoint is called twice: type 1 fills the banner, type 2 feeds a random popup.
        getMyAd();
        getMyAd2();
        // Built with the application context; stopVideo releases it in onDestroy.
        mPlayer = new ExoPlayer.Builder(getApplication()).build();
        mVideoView.setPlayer(mPlayer);
        mVideoView.setControllerAutoShow(false);
        mVideoView.setUseController(false);
        mVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);// 置满
        // REPEAT_MODE_ONE replays the single item without end, so the intro loops for as long as
        // the screen is open.
        mPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);// 循环
        // The listener only logs state changes; playback does not depend on it.
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE:

                        break;
                    case Player.STATE_BUFFERING:

                        Log.e("video", "STATE_BUFFERING");
                        break;
                    case Player.STATE_READY:
                        Log.e("video", "STATE_READY");
                        break;
                    case Player.STATE_ENDED:
                        Log.e("video", "STATE_ENDED");
                        break;
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    // 播放中
                    Log.e("video", "play");
                } else {
                    Log.e("video", "pause");
                }
            }
        });
        // Called after setPlayer so the view already has the player attached when playback starts.
        playVideo();// 播放
        initRed();
    }

    /**
     * Fills mBannerRed with four fixed book images; a tap opens ShareActivity when newAdData has
     * hbgg equal to 1, or else only once times has reached 0. Nothing happens while newAdData is
     * null.
     */
    private void initRed() {
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.icon_book_1_bg);
        list.add(R.mipmap.icon_book_2_bg);
        list.add(R.mipmap.icon_book_3_bg);
        list.add(R.mipmap.icon_book_4_bg);
        if (list.size() > 0) {
            ImageAdapter2 imageAdapter = new ImageAdapter2(mContext, list, new ImageBannerListener() {
                @Override
                public void click(int position) {
                    if (CApplication.getInstance().newAdData != null) {
                        if (CApplication.getInstance().newAdData.getHbgg() == 1) {
                            toClass(ShareActivity.class);
                        } else {
                            if (times == 0) {// 配置即奖励0 等于结束奖励
                                toClass(ShareActivity.class);
                            }
                        }
                    }
                }
            });
            mBannerRed.setAdapter(imageAdapter);
            mBannerRed.isAutoLoop(true);
            mBannerRed.start();
        }
    }

    private void playVideo() {
        // The raw resource final_a is set and prepared only while the player is not loading; play
        // is then called in either case.
        if (!mPlayer.isLoading()) {
            MediaItem mediaItem = MediaItem
                    .fromUri(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.final_a));
            mPlayer.setMediaItem(mediaItem);
            mPlayer.prepare();
        }
        mPlayer.play();// 播放
    }

    @Override
    protected void setClick() {
        // Same rule as the banner taps in initRed: ShareActivity opens when hbgg is 1 or when no
        // videos remain.
        fvbi(R.id.ll_red).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CApplication.getInstance().newAdData != null) {
                    if (CApplication.getInstance().newAdData.getHbgg() == 1) {
                        toClass(ShareActivity.class);
                    } else {
                        if (times == 0) {// 配置即奖励0 等于结束奖励
                            toClass(ShareActivity.class);
                        }
                    }
                }
            }
        });
        btn18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!is18) {
                    is18 = true;
                    btn18.setTextColor(0xffE87F45);
                    btnNext.setTextColor(0xffffffff);
                    btn18.setBackgroundResource(R.drawable.btn_guide_normal_bg);
                    btnNext.setBackgroundResource(R.drawable.btn_guide_check_bg);
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With videos left, a rewarded ad is loaded; at 0, the user goes straight to
                // MainActivity and this screen finishes.
                if (times > 0) {
                    showReward();
                } else {
                    toClass(MainActivity.class);
                    finish();// 总时间为零的时候
                }
                // This restyle runs after both branches, even after finish has been called.
                is18 = true;
                btn18.setTextColor(0xffE87F45);
                btnNext.setTextColor(0xffffffff);
                btn18.setBackgroundResource(R.drawable.btn_guide_normal_bg);
                btnNext.setBackgroundResource(R.drawable.btn_guide_check_bg);
            }
        });
    }

    // 检测几单
    private void setRedViews() {
        // The number of checked markers is 3 - times; for example, times 1 gives v1 and v2 checked
        // and v3 normal. Any value outside 0..3 leaves the backgrounds as they are.
        switch (times) {
            case 0:
                v1.setBackgroundResource(R.mipmap.icon_red_package_check_bg);
                v2.setBackgroundResource(R.mipmap.icon_red_package_check_bg);
                v3.setBackgroundResource(R.mipmap.icon_red_package_check_bg);
                break;
            case 1:
                v1.setBackgroundResource(R.mipmap.icon_red_package_check_bg);
                v2.setBackgroundResource(R.mipmap.icon_red_package_check_bg);
                v3.setBackgroundResource(R.mipmap.icon_red_package_normal_bg);
                break;
            case 2:
                v1.setBackgroundResource(R.mipmap.icon_red_package_check_bg);
                v2.setBackgroundResource(R.mipmap.icon_red_package_normal_bg);
                v3.setBackgroundResource(R.mipmap.icon_red_package_normal_bg);
                break;
            case 3:
                v1.setBackgroundResource(R.mipmap.icon_red_package_normal_bg);
                v2.setBackgroundResource(R.mipmap.icon_red_package_normal_bg);
                v3.setBackgroundResource(R.mipmap.icon_red_package_normal_bg);
                break;
        }
    }

    // 用来获取今日看的视频数
    public int getRewardTimes() {
        // Each key holds the date of one watched video, so only keys equal to today's yyyy-MM-dd
        // count. Entries from earlier days are ignored and the count starts again each day; a
        // missing key gives "" and never matches.
        int num = 0;
        String toaday1 = SPUtils.getParam("toaday1", "").toString();
        String toaday2 = SPUtils.getParam("toaday2", "").toString();
        String toaday3 = SPUtils.getParam("toaday3", "").toString();
        if (DateUtil.getCurrentDate("yyyy-MM-dd").equals(toaday1)) {
            num++;
        }
        if (DateUtil.getCurrentDate("yyyy-MM-dd").equals(toaday2)) {
            num++;
        }
        if (DateUtil.getCurrentDate("yyyy-MM-dd").equals(toaday3)) {
            num++;
        }
        return num;
    }

    /**
     * The dialog dismisses itself after 2000 ms, and its close callback loads another type 2 popup
     * through getMyAd2.
     */
    private void showTicketDialog() {
        TicketDialog ticketDialog = new TicketDialog(mContext, new AppInsterAdListener() {
            @Override
            public void download(String downloadUrl) {

            }

            @Override
            public void close() {
                getMyAd2();
            }
        });
        ticketDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ticketDialog.dismiss();
            }
        }, 2000);
    }

    /**
     * Shared by showDialog(), onClose and onDestroy so each can cancel the same repeating tip.
     */
    private Handler handler;

    private Runnable runnable;

    /**
     * Shows a short orange tip that closes itself after 1500 ms.
     */
    private void showDialog(String msg) {
        PopTip popTip = new PopTip(msg);
        popTip.setBackgroundColor(0xfff1a341);
        popTip.setIconResId(R.mipmap.icon_www_tips);
        popTip.setRadius(50f);
        popTip.show();
        popTip.autoDismiss(1500);
    }

    /**
     * Request failures are ignored. On success one entry is picked at random, so a list of 3 gives
     * index 0, 1 or 2, and it is shown in an InsterAdDialog.
     */
    private void getMyAd2() {
        Map<String, Object> param = new HashMap<>();
        param.put("packageName", CApplication.getInstance().packageName);
        param.put("type", 2);
        String json = new Gson().toJson(param);
        HttpBuiler.postStringBuilder("https://api.example/yg-api/common/adShow/getAdvertiseList").content(json).build()
                .execute(new GenericsCallback<MyAdModel>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(MyAdModel myAdModel, int id) {
                        List<MyAdData> myAdData = new ConvertUtil<List<MyAdData>, MyAdModel>(mContext).convert(myAdModel);
                        if (myAdData != null && myAdData.size() > 0) {
                            // nextInt excludes its bound, so the index always lies within the
                            // list.
                            int i = new Random().nextInt(myAdData.size());//生成随机数字，value是不能大于该值的证书
                            new InsterAdDialog(mContext, myAdData.get(i), new AppInsterAdListener() {
                                @Override
                                public void close() {

                                }

                                @Override
                                public void download(String downloadUrl) {
                                    // Same store-then-check-permission flow as the quit dialog
                                    // callback.
                                    GuideActivity.this.downloadUrl = downloadUrl;
                                    if (ContextCompat.checkSelfPermission(
                                            GuideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(GuideActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                1);
                                    } else {
                                        showDownlaod();
                                    }
                                }
                            }).show();
                        }
                    }
                });
    }


    /**
     * Opens the inherited loading dialog and closes it with dissmiss on both error and response,
     * so a failed request does not leave it on screen.
     */
    private void getMyAd() {
        showDialog("提示", "获取信息中，请稍后...");
        Map<String, Object> param = new HashMap<>();
        param.put("packageName", CApplication.getInstance().packageName);
        param.put("type", 1);
        String json = new Gson().toJson(param);
        HttpBuiler.postStringBuilder("https://api.example/yg-api/common/adShow/getAdvertiseList").content(json).build()
                .execute(new GenericsCallback<MyAdModel>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dissmiss();
                    }

                    @Override
                    public void onResponse(MyAdModel myAdModel, int id) {
                        dissmiss();
                        List<MyAdData> myAdData = new ConvertUtil<List<MyAdData>, MyAdModel>(mContext).convert(myAdModel);
                        if (myAdData != null && myAdData.size() > 0) {

                            // Banner taps use the same download and permission flow as the popups.
                            ImageAdapter imageAdapter = new ImageAdapter(mContext, myAdData, new ImageBannerListener2() {
                                @Override
                                public void click(String downloadUrl) {
                                    GuideActivity.this.downloadUrl = downloadUrl;
                                    if (ContextCompat.checkSelfPermission(
                                            GuideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(GuideActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                1);
                                    } else {
                                        showDownlaod();
                                    }
                                }
                            });
                            mBanner.setAdapter(imageAdapter);
                            mBanner.isAutoLoop(true);
                            mBanner.start();
                        }
                    }
                });
    }

    /**
     * The runnable posts itself again each time it runs, so the tip shows every 2 seconds until
     * onClose, the next call or onDestroy removes it.
     */
    private void showDialog() {
        // Cancels any earlier loop first, so two loops never post the tip at the same time.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                showDialog("快戳广告完成安装，用心体验 2 分钟，VIP 特权 ，福利超惊喜 ！");
                //调用postDelayed方法会将Runnable添加至消息队列
                handler.postDelayed(this, 2000);
            }
        };
        // The first tip appears 2000 ms after the ad is shown, not at once.
        handler.postDelayed(runnable, 2000);
    }

    /**
     * isReward is cleared before loading, so a close without a reward does not count.
     */
    private void showReward() {
        isReward = false;
        showDialog("提示", "获取资源中，请稍后...");
        RewardVideoAdUtil.getInstance().loadAd("激励视频", mContext, new RewardVideoExListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The loading dialog closes before the ad is shown, and the repeating tip starts
                // with the ad.
                dissmiss();
                RewardVideoAdUtil.getInstance().showAd(GuideActivity.this);
                showDialog();
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                isReward = true;
            }

            @Override
            public void onRewardFailed(ATAdInfo atAdInfo) {
                // The count is shown unchanged because no video was counted.
                dissmiss();
                ToastUtil.showShortToast("还需观看" + times + "次视频");
            }

            @Override
            public void onClose(ATAdInfo atAdInfo) {
                // Stops the repeating tip whether or not the video earned a reward.
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
                if (isReward) {
                    times--;
                    // The key is chosen after the decrement: 3→2 writes toaday1, 2→1 writes
                    // toaday2 and 1→0 writes toaday3, which are the keys getRewardTimes reads.
                    SPUtils.setParam("toaday" + (3 - times), DateUtil.getCurrentDate("yyyy-MM-dd"));
                    setRedViews();
                    // 总时间为零的时候
                    if (times == 0) {
                        toClass(MainActivity.class);
                        finish();
                    }
                }
                // Runs even when times reached 0 and finish has been called, so the user sees the
                // toast for 0 videos left.
                ToastUtil.showShortToast("还需观看" + times + "次视频");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and cancels the tip loop so neither outlives the activity.
        stopVideo();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private void stopVideo() {
        // The null check covers a destroy before setData has built the player.
        if (mPlayer != null) {
            mPlayer.pause();
            mPlayer.release();
        }
    }

    @Override
    protected String getPlacementName() {
        // Placement name handed to BaseActivity for this screen.
        return "热启动开屏1";
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_guide;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isReward is false from showReward until onReward, so returning here after closing an ad
        // without a reward shows how many videos remain.
        if (!isReward) {
            ToastUtil2.showDialog(mContext, "还需观看" + times + "次视频");
        }
        // The promo web view is set up again on each resume, and only when promote data exists.
        if (CApplication.getInstance().getPromoteWebData() != null) {
            WebAdUtil.getInstance().initWebView(webView, mContext, new DisplayMetrics(), CApplication.getInstance().getPromoteWebData().getPutLink(), getString(com.hfd.common.R.string.app_id), CApplication.getInstance().channel, PackageUtils.getAppname(mContext));
        }
    }

    /**
     * Stays true after the dialog is shown until a late press clears it.
     */
    private boolean isBackPressedOnce = false; // 用于记录第一次点击
    private long lastBackPressedTime; // 记录上次点击的时间

    /**
     * super is never called, so Back never closes the screen directly. Presses at 0 ms and 1500 ms
     * show queitDialog; presses at 0 ms and 2500 ms only clear the flag, so the next press counts
     * as a first press again.
     */
    @Override
    public void onBackPressed() {
        // 如果是第一次按返回键
        if (!isBackPressedOnce) {
            lastBackPressedTime = System.currentTimeMillis();
            isBackPressedOnce = true;
        } else {
            // 如果是第二次按返回键，并且在2秒内
            if (System.currentTimeMillis() - lastBackPressedTime <= DOUBLE_CLICK_TIME_DELTA) {
                // 弹出退出确认框
                queitDialog.show();
            } else {
                // lastBackPressedTime is not updated here; the next press sets it again through
                // the first-press branch.
                isBackPressedOnce = false;
            }
        }
    }

    /**
     * 双击间隔 单位 毫秒
     */
    private static final long DOUBLE_CLICK_TIME_DELTA = 2000;


}
