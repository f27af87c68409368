/*
 * Builds the home screen: a two-tab bottom bar of MainFragment1 and MainFragment2, two image
 * carousels, a web view and an optional draggable floating icon. setData sends three POSTs to the
 * ad-list endpoint that differ only in the numeric type: 4 for a popup, 1 for the top banner and 3
 * for the floating icon. None waits for another, so their callbacks can arrive in any order. The
 * type 4 response chains into getImageList, and its dialog or failure path leads to showInsterAd.
 * Each download entry point stores a URL in downloadUrl, then asks for storage write permission
 * with request code 1 or, if already granted, calls showDownlaod.
 */
package com.selberex.xiaoyinf.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.anythink.core.api.AdError;
import com.google.gson.Gson;
import com.hfd.common.CApplication;
import com.hfd.common.ad.myinterface.IntersititialAdListener;
import com.hfd.common.ad.ro.UpoloadPrice;
import com.hfd.common.ad.util.InterstitialAdUtil;
import com.hfd.common.ad.util.WebAdUtil;
import com.hfd.common.base.BaseActivity;
import com.hfd.common.model.PublicData;
import com.hfd.common.net.ConvertUtil;
import com.hfd.common.net.GenericsCallback;
import com.hfd.common.net.HttpBuiler;
import com.hfd.common.net.JsonGenericsSerializator;
import com.hfd.common.util.PackageUtils;
import com.hfd.common.util.SPUtils;
import com.hfd.common.util.SystemUtil;
import com.hfd.common.view.FloatingWindow.CFloatingManager;
import com.hfd.common.view.FloatingWindow.CFloatingView;
import com.next.easynavigation.view.EasyNavigationBar;
import com.selberex.xiaoyinf.R;
import com.selberex.xiaoyinf.adapter.ImageAdapter;
import com.selberex.xiaoyinf.adapter.ImageAdapter2;
import com.selberex.xiaoyinf.dialog.InsterAd2Dialog;
import com.selberex.xiaoyinf.dialog.QueitDialog;
import com.selberex.xiaoyinf.fragment.MainFragment1;
import com.selberex.xiaoyinf.fragment.MainFragment2;
import com.selberex.xiaoyinf.model.ImageData;
import com.selberex.xiaoyinf.model.ImageModel;
import com.selberex.xiaoyinf.model.myad.MyAdData;
import com.selberex.xiaoyinf.model.myad.MyAdModel;
import com.selberex.xiaoyinf.myinterface.AppInsterAdListener;
import com.selberex.xiaoyinf.myinterface.ImageBannerListener;
import com.selberex.xiaoyinf.myinterface.ImageBannerListener2;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

public class MainActivity extends BaseActivity {

    /**
     * Tab titles; index i pairs with normalIcon[i], selectIcon[i] and fragments.get(i), so all
     * four must keep the same length and order.
     */
    private final String[] tabText = {"耽美", "韩漫"};
    //未选中icon
    private final int[] normalIcon = {
            R.mipmap.icon_main_normal_2_bg,
            R.mipmap.icon_main_normal_3_bg
    };
    //选中时icon
    private final int[] selectIcon = {
            R.mipmap.icon_main_2_bg,
            R.mipmap.icon_main_3_bg
    };
    /**
     * Filled once in setData; the tab listener treats the last index as the trigger for jihuo2, so
     * with two fragments only tapping position 1 runs it.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private EasyNavigationBar navigationBar;
    private WebView webView;
    /**
     * mBanner shows server-supplied ad images from getBanner, while mBannerRed cycles the four
     * bundled book images set up in initRed.
     */
    private Banner mBanner, mBannerRed;
    /**
     * Exit dialog, created at the start of setData so onBackPressed can show it; its click
     * callback reuses the same permission-then-download flow as the banners.
     */
    private QueitDialog queitDialog;

    /**
     * Read in onResume: when true it is cleared before the interstitial request, so setting it
     * once yields one ad attempt on the next resume.
     */
    public boolean isBack;
    /**
     * Download URL of the first type 4 ad item, saved before getImageList runs so the popup dialog
     * it builds can carry it; stays null if that request fails or returns no items.
     */
    private String adDownloadUrl;
    /**
     * Handle created by showFloat; null until a non-empty type 3 response arrives, which is why
     * onStart and detachFloat check it first.
     */
    private CFloatingManager.FloatingImp floatingImp;


    @Override
    protected void setView() {
        navigationBar = fvbi(R.id.navigationBar);
        webView = fvbi(R.id.webview);
        mBanner = fvbi(R.id.banner);
        mBannerRed = fvbi(R.id.img_red);
    }

    @Override
    protected void setData() {

        // A click stores the chosen URL in downloadUrl, requests write permission with code 1 when
        // it is not yet granted, and otherwise calls showDownlaod at once.
        queitDialog = new QueitDialog(mContext, new ImageBannerListener2() {
            @Override
            public void click(String url) {
                downloadUrl = url;
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    showDownlaod();
                }
            }
        });


        // The three requests run asynchronously and are not chained, so the navigation bar below
        // is built before any of them returns; only getMyAd shows a blocking progress dialog.
        getMyAd();
        getBanner();
        getMyAd3();

        fragments.add(new MainFragment1());
        fragments.add(new MainFragment2());
        // Configures the bottom bar from the parallel arrays and fragment list above; the colour
        // setters take ARGB ints parsed from hex strings by Color.parseColor.
        navigationBar.titleItems(tabText)
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .selectIconItems(selectIcon)
                .normalIconItems(normalIcon)
                .canScroll(false)
                .msgPointLeft(-10)
                .msgPointTop(-10)
                .msgPointTextSize(9)
                .msgPointSize(18)
                .setMsgPointColor(Color.parseColor("#FF8787"))
                .mode(0)
                .selectTextColor(Color.parseColor("#000000"))
                .normalTextColor(Color.parseColor("#949494"))
                .setOnTabClickListener(new EasyNavigationBar.OnTabClickListener() {
                    @Override
                    public boolean onTabSelectEvent(View view, int position) {
                        // Only the last tab starts the one-time activation upload; jihuo2 checks a
                        // stored flag itself, so taps after a successful upload make no request
                        // there.
                        if (position == fragments.size() - 1) {
                            jihuo2();
                        }
                        // 加载插屏广告
                        InterstitialAdUtil.getInstance().loadAd(MainActivity.this, "插屏", new IntersititialAdListener() {
                            // 广告加载失败回调
                            @Override
                            public void adLoadFail(AdError adError) {
                            }

                            // 广告加载成功回调，得到该回调后再展示广告
                            @Override
                            public void adLoaded() {
                                InterstitialAdUtil.getInstance().showAd();

                            }

                            // 广告关闭回调
                            @Override
                            public void adClose() {
                            }
                        });
                        // Every position returns the same value; the interstitial request above
                        // runs on each selection, not just the first one.
                        return false;
                    }

                    @Override
                    public boolean onTabReSelectEvent(View view, int position) {
                        return false;
                    }
                })
                .build();
        initRed();
    }

    /**
     * Fills the lower carousel from four bundled drawables, so the size check is always true here;
     * a click on any item opens ShareActivity whatever its position.
     */
    private void initRed() {
        //初始化banner
        List<Integer> datas = new ArrayList<>();
        datas.add(R.mipmap.icon_book_1_bg);
        datas.add(R.mipmap.icon_book_2_bg);
        datas.add(R.mipmap.icon_book_3_bg);
        datas.add(R.mipmap.icon_book_4_bg);
        if (datas.size() > 0) {
            ImageAdapter2 imageAdapter = new ImageAdapter2(mContext, datas, new ImageBannerListener() {
                @Override
                public void click(int position) {
                    toClass(ShareActivity.class);
                }
            });
            mBannerRed.setAdapter(imageAdapter);
            mBannerRed.isAutoLoop(true);
            mBannerRed.start();
        }
    }

    /**
     * Requests type 1 ads for this package and, when the converted list is non-empty, shows them
     * in the top carousel with auto-looping; an error or empty list leaves the carousel without an
     * adapter.
     */
    private void getBanner() {
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", CApplication.getInstance().packageName);
        map.put("type", 1);
        HttpBuiler.postStringBuilder("https://api.example/yg-api/common/adShow/getAdvertiseList")
                .content(new Gson().toJson(map)).build().execute(new GenericsCallback<MyAdModel>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(MyAdModel response, int id) {
                        //转换
                        List<MyAdData> list = new ConvertUtil<List<MyAdData>, MyAdModel>(mContext).convert(response);
                        if (list != null && list.size() > 0) {
                            // Each banner click reports its item's URL, which goes through the
                            // same permission check before showDownlaod.
                            ImageAdapter imageAdapter = new ImageAdapter(mContext, list, new ImageBannerListener2() {
                                @Override
                                public void click(String url) {
                                    downloadUrl = url;
                                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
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

    // 激活到第二节点，首次
    private void jihuo2() {
        // The flag lives in shared preferences under uploadPriceFirst2 and is set only after a 200
        // reply, so an error or non-200 reply means the upload is tried again the next time the
        // last tab is selected.
        boolean uploadPriceFirst = (boolean) SPUtils.getParam("uploadPriceFirst2", false);
        if (!uploadPriceFirst) {
            // The device identifier arrives through a callback, so the report is built and sent
            // only inside it.
            UMConfigure.getOaid(mContext, new OnGetOaidListener() {
                @Override
                public void onGetOaid(String s) {
                    UpoloadPrice upoloadPrice = new UpoloadPrice();
                    upoloadPrice.setOaid(s);
                    upoloadPrice.setChannel(CApplication.getInstance().channel);
                    upoloadPrice.setIphoneName(SystemUtil.getDeviceBrand());
                    upoloadPrice.setIphoneNumber(SystemUtil.getSystemModel());
                    upoloadPrice.setVersion(PackageUtils.getVersionCode(mContext));
                    upoloadPrice.setPackageName(PackageUtils.getPackageName(MainActivity.this));
                    upoloadPrice.setAppName(PackageUtils.getAppname(mContext));
                    String json = new Gson().toJson(upoloadPrice);
                    HttpBuiler.postStringBuilder("https://api.example/yg-api/advertisementController/youmeng/active").content(json).build().execute(new GenericsCallback<PublicData>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(PublicData response, int id) {
                            // Umeng is initialised only after the server accepts the report, and
                            // the preference is written in the same branch so both happen
                            // together.
                            if (response.getCode() == 200) {
                                CApplication.getInstance().initUmeng();
                                SPUtils.setParam("uploadPriceFirst2", true);
                            }
                        }
                    });
                }
            });
        }
    }


    @Override
    protected void setClick() {

    }

    /**
     * Fetches type 4 ads behind a progress dialog that both outcomes dismiss first. A non-empty
     * list saves the first item's download URL and moves on to getImageList; an error or empty
     * list goes straight to showInsterAd, so each call takes exactly one of the two paths.
     */
    private void getMyAd() {
        showDialog("提示", "获取信息中，请稍后...");
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", CApplication.getInstance().packageName);
        map.put("type", 4);
        HttpBuiler.postStringBuilder("https://api.example/yg-api/common/adShow/getAdvertiseList")
                .content(new Gson().toJson(map)).build().execute(new GenericsCallback<MyAdModel>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dissmiss();
                        showInsterAd();
                    }

                    @Override
                    public void onResponse(MyAdModel response, int id) {
                        dissmiss();
                        //转换
                        List<MyAdData> list = new ConvertUtil<List<MyAdData>, MyAdModel>(mContext).convert(response);
                        if (list != null && list.size() > 0) {
                            adDownloadUrl = list.get(0).getDownloadUrl();
                            getImageList();
                        } else {
                            showInsterAd();
                        }
                    }
                });
    }

    /**
     * Fetches type 3 ads and, if any come back, builds the floating icon from the first item,
     * using its download URL for clicks and its url field as the image; 1 is the only type
     * showFloat acts on.
     */
    private void getMyAd3() {
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", CApplication.getInstance().packageName);
        map.put("type", 3);
        HttpBuiler.postStringBuilder("https://api.example/yg-api/common/adShow/getAdvertiseList")
                .content(new Gson().toJson(map)).build().execute(new GenericsCallback<MyAdModel>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(MyAdModel response, int id) {
                        //转换
                        List<MyAdData> list = new ConvertUtil<List<MyAdData>, MyAdModel>(mContext).convert(response);
                        if (list != null && list.size() > 0) {
                            showFloat(list.get(0).getDownloadUrl(), list.get(0).getUrl(), 1);
                        }
                    }
                });
    }

    /**
     * Asks for the first page of 15 cover images; nextInt(100) yields 0 to 99, so 0 to 69 pick
     * classType 1 (about 70% of calls) and 70 to 99 pick classType 5.
     */
    private void getImageList() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        if (new Random().nextInt(100) < 70) {
            map.put("classType", 1);
        } else {
            map.put("classType", 5);
        }
        map.put("pageNum", 1);
        map.put("pageSize", 15);
        HttpBuiler.postStringBuilder("https://api.example/yg-api/common/adShow/getCoverImageList")
                .content(new Gson().toJson(map)).build().execute(new GenericsCallback<ImageModel>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(ImageModel response, int id) {
                        if (response.getCode() == 200) {
                            List<ImageData> list = response.getData();
                            if (list != null && list.size() > 0) {
                                // Picks one item uniformly, e.g. nextInt(15) gives an index from 0
                                // to 14 for a full page; the non-empty check above matters because
                                // nextInt(0) throws IllegalArgumentException.
                                ImageData imageData = list.get(new Random().nextInt(list.size()));
                                // Pairs adDownloadUrl from getMyAd with the random image's picture
                                // and name; closing leads to an interstitial, and a download
                                // passes through the permission check. A network error, non-200
                                // code or empty page shows neither the dialog nor an interstitial.
                                InsterAd2Dialog insterAdDialog = new InsterAd2Dialog(
                                        mContext,
                                        adDownloadUrl,
                                        imageData.getPictureUrl(),
                                        imageData.getName(),
                                        new AppInsterAdListener() {
                                            @Override
                                            public void close() {
                                                // 加载插屏广告
                                                showInsterAd();
                                            }

                                            @Override
                                            public void download(String url) {
                                                downloadUrl = url;
                                                //动态获取权限
                                                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                                } else {
                                                    showDownlaod();
                                                }
                                            }
                                        });
                                insterAdDialog.show();
                            }
                        }
                    }
                });
    }

    /**
     * Loads an interstitial and shows it once loaded; both the loaded and failed callbacks call
     * dissmiss, so a progress dialog left open by the caller is closed either way.
     */
    private void showInsterAd() {
        // 加载插屏广告
        InterstitialAdUtil.getInstance().loadAd(MainActivity.this, "插屏", new IntersititialAdListener() {
            // 广告加载成功回调，得到该回调后再展示广告
            @Override
            public void adLoaded() {
                dissmiss();
                InterstitialAdUtil.getInstance().showAd();
            }

            // 广告关闭回调
            @Override
            public void adClose() {

            }


            // 广告加载失败回调
            @Override
            public void adLoadFail(AdError adError) {
                dissmiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before the request keeps a later resume from requesting another ad
        // unless the flag is set again.
        if (isBack) {
            isBack = false;
            showInsterAd();
        }
        // Re-initialises the web view on every resume while promote data exists, passing its put
        // link, the app id string resource, the channel and the app name; with null data the web
        // view is left as it is.
        if (CApplication.getInstance().getPromoteWebData() != null) {
            WebAdUtil.getInstance().initWebView(
                    webView,
                    mContext,
                    new DisplayMetrics(),
                    CApplication.getInstance().getPromoteWebData().getPutLink(),
                    getString(com.hfd.common.R.string.app_id),
                    CApplication.getInstance().channel,
                    PackageUtils.getAppname(mContext));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-attaches the icon that onStop removed; before the type 3 response arrives there is
        // nothing to attach.
        if (floatingImp != null) {
            floatingImp.attach(this);
        }
    }

    @Override
    protected String getPlacementName() {
        return "热启动开屏1";
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    /**
     * 显示浮动图标
     */
    public void showFloat(String downUrl, String img, int type) {
        // Only type 1 builds an icon; any other value leaves floatingImp unchanged.
        if (type == 1) {
            floatingImp = CFloatingManager.build()
                    .setLayout(com.hfd.common.R.layout.en_floating_view)
                    .setListener(new CFloatingView.MagnetViewListener() {
                        @Override
                        public void onRemove(CFloatingView view) {
                        }

                        @Override
                        public void onClick(CFloatingView view) {
                            // A null or empty URL makes the click do nothing, so downloadUrl keeps
                            // whatever value an earlier click set.
                            if (downUrl != null && !downUrl.isEmpty()) {
                                downloadUrl = downUrl;
                            } else {
                                return;
                            }
                            //动态获取权限
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            } else {
                                showDownlaod();
                            }
                        }

                        @Override
                        public void onEndAppear(CFloatingView view) {

                        }

                        @Override
                        public void onEndHide(CFloatingView view) {

                        }
                    })
                    .setIsMovable(true) //设置是否可以移动
                    .setIsHideEdge(true) //设置是否需要移动到边界
                    .create();
            // Attached right away so the icon appears without waiting for the next onStart; the
            // image comes from the img argument.
            floatingImp.attach(this);
            floatingImp.setImage(img);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the icon whenever the activity stops; onStart attaches the same handle again.
        detachFloat();
    }

    public void detachFloat() {
        if (floatingImp != null) {
            floatingImp.remove();
        }
    }

    /**
     * Back-press state: the first press only records its time, and a second press within
     * DOUBLE_CLICK_TIME_DELTA milliseconds shows the exit dialog.
     */
    private boolean isBackPressedOnce = false;
    private long lastBackPressedTime = 0;
    private static final long DOUBLE_CLICK_TIME_DELTA = 2000; // 设置双击间隔时间

    @Override
    public void onBackPressed() {
        // Example: presses at 0 ms and 1500 ms show queitDialog (1500 <= 2000); presses at 0 ms
        // and 2500 ms clear the flag instead, so a third press counts as a new first press. No
        // path calls finish or super.onBackPressed.
        if (!isBackPressedOnce) {
            isBackPressedOnce = true;
            lastBackPressedTime = System.currentTimeMillis();
            // 不finish()，也不执行super.onBackPressed()
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressedTime <= DOUBLE_CLICK_TIME_DELTA) {
                // 双击时显示退出对话框
                queitDialog.show();
            } else {
                isBackPressedOnce = false; //点击间隔大于设置的双击间隔时间，所以是不合法的，需要重置
            }
        }
    }
}
