/*
 * Application class that keeps app-wide state in a static singleton set in onCreate. onCreate
 * reads the channel from the manifest meta-data key UMENG_CHANNEL, sets up DialogX and
 * pre-initialises Umeng; the full Umeng init waits until initUmeng is called. LaunchActivity fills
 * newAdData and promoteWebData from the ad config answer, and BaseActivity uses startedCount and
 * wentBackground to detect a return from the background.
 */
package com.hfd.common;

import android.app.Application;
import android.content.pm.PackageManager;

import com.hfd.common.model.NewAdData;
import com.hfd.common.model.PromoteWebData;
import com.kongzue.dialogx.DialogX;
import com.umeng.commonsdk.UMConfigure;

public class CApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null for code that runs before
     * Application.onCreate.
     */
    private static CApplication instance;
    public String packageName;
    public String channel;
    // Set by LaunchActivity from the ad config
    public NewAdData newAdData;
    private PromoteWebData promoteWebData;
    // Started activities (BaseActivity); going from 0 to 1 after a 0 is a hot start
    public int startedCount;
    /**
     * BaseActivity.onStop sets this to true when startedCount drops to 0, and BaseActivity.onStart
     * reads it to decide on the hot start ad.
     */
    public boolean wentBackground;

    public static CApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        packageName = getPackageName();
        try {
            // If the package lookup fails, the exception is only printed and channel stays null,
            // and that null goes to both Umeng calls.
            channel = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DialogX.init(this);
        // preInit gets the same app id and channel that initUmeng later passes to
        // UMConfigure.init.
        UMConfigure.preInit(this, getString(R.string.app_id), channel);
    }

    public void initUmeng() {
        UMConfigure.init(this, getString(R.string.app_id), channel, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public PromoteWebData getPromoteWebData() {
        return promoteWebData;
    }

    public void setPromoteWebData(PromoteWebData promoteWebData) {
        this.promoteWebData = promoteWebData;
    }
}
