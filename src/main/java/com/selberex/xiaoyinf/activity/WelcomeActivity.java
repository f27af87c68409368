/*
 * Splash screen built on LaunchActivity that ticks a number progress bar up by one every 100 ms
 * and sends both exit routes, toMain and toGuide, to GuideActivity.
 */
package com.selberex.xiaoyinf.activity;

import android.os.Handler;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.hfd.common.activity.LaunchActivity;
import com.selberex.xiaoyinf.R;

public class WelcomeActivity extends LaunchActivity {

    private NumberProgressBar npb;

    private int progress = 0;

    @Override
    protected void setView() {
        npb = fvbi(R.id.npb_welcome);
    }

    @Override
    protected void setData() {
        initData();
    }

    @Override
    protected void initView() {

        handler = new Handler();
        // Each run reschedules itself, so progress climbs by 1 every 100 ms, e.g. 50 after about 5
        // s.
        runnable = new Runnable() {
            public void run() {
                progress++;
                npb.setProgress(progress);
                // 在 100ms 后再执行这个 Runnable
                handler.postDelayed(runnable, 100);
            }
        };
        // The first tick is also delayed by 100 ms, so the bar starts at 0.
        handler.postDelayed(runnable, 100);
    }

    @Override
    protected void setClick() {

    }

    @Override
    protected void toMain() {
        toClass(GuideActivity.class);
    }

    @Override
    protected void toGuide() {
        toClass(GuideActivity.class);
    }

    @Override
    protected String getPlacementName() {
        return "";
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_welcome;
    }
}
