/*
 * Singleton that keeps the latest ATInterstitial and the activity it was created for. loadAd
 * replaces both, starts loading and forwards the load, fail and close callbacks to the given
 * listener. showAd must come after loadAd, since it uses the stored interstitial and activity.
 * BaseActivity calls showAd from adLoaded for the hot start ad.
 */
package com.hfd.common.ad.util;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.hfd.common.ad.myinterface.IntersititialAdListener;

public class InterstitialAdUtil {
    private static final InterstitialAdUtil instance = new InterstitialAdUtil();
    private ATInterstitial interstitial;
    /**
     * Kept until the next loadAd, because showAd needs an activity to show on.
     */
    private Activity activity;

    public static InterstitialAdUtil getInstance() {
        return instance;
    }

    public void loadAd(Activity activity, String placementName, IntersititialAdListener listener) {
        this.activity = activity;
        // Each call builds a new ad, so a later loadAd replaces the one an earlier call started.
        interstitial = new ATInterstitial(activity, placementName);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                listener.adLoaded();
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                listener.adLoadFail(adError);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                listener.adClose();
            }
        });
        interstitial.load();
    }

    // Shows the loaded ad on the activity given to loadAd
    public void showAd() {
        interstitial.show(activity);
    }
}
