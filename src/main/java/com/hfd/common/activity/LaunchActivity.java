/*
 * Abstract splash screen whose subclass builds the UI in initView and decides when to call
 * initData. initData posts the package name as JSON to the ad config endpoint. On code 200 it
 * stores the ad data and promotion data in CApplication. Success, a non-200 code and a failed call
 * all end in goOn, which routes on the stored isFirst flag and then finishes the splash.
 */
package com.hfd.common.activity;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.hfd.common.CApplication;
import com.hfd.common.base.BaseActivity;
import com.hfd.common.model.AdConfigData;
import com.hfd.common.model.PublicData;
import com.hfd.common.net.GenericsCallback;
import com.hfd.common.net.HttpBuiler;
import com.hfd.common.net.JsonGenericsSerializator;
import com.hfd.common.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Splash frame: loads the ad config, then opens the guide on the first launch, else the main page.
 */
public abstract class LaunchActivity extends BaseActivity {
    /**
     * Subclasses may set handler and runnable to delay a step; onDestroy removes the pending
     * runnable so it can't fire after the splash is gone.
     */
    protected Handler handler;
    protected Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.onCreate has already run setLayout, setView, setData and setClick by this
        // point, so initView can use the inflated views.
        initView();
    }

    abstract protected void initView();

    abstract protected void toMain();

    abstract protected void toGuide();

    protected void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", CApplication.getInstance().packageName);
        HttpBuiler.postStringBuilder("https://api.example/yg-api/common/adShow/getAdConfig")
                .content(new Gson().toJson(map)).build().execute(new GenericsCallback<PublicData<AdConfigData>>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network, HTTP or parse failure still continues, so the splash does not
                        // stop on the config call and CApplication keeps its previous values.
                        goOn();
                    }

                    @Override
                    public void onResponse(PublicData<AdConfigData> response, int id) {
                        // Any other code leaves newAdData and the promotion data as they were,
                        // which is null on a fresh process.
                        if (response.getCode() == 200) {
                            CApplication.getInstance().newAdData = response.getData().getNewAdData();
                            CApplication.getInstance().setPromoteWebData(response.getData().getPromoteWebData());
                        }
                        goOn();
                    }
                });
    }

    private void goOn() {
        // isFirst defaults to true when it was never stored, so the first launch reads true,
        // stores false and opens the guide, and every later launch opens the main page.
        if ((boolean) SPUtils.getParam("isFirst", true)) {
            SPUtils.setParam("isFirst", false);
            toGuide();
        } else {
            toMain();
        }
        // Finishing takes the splash off the back stack, so pressing back on the guide or main
        // page does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
