// Stand-in of the AnyThink ad SDK for running the app here: no network, callbacks posted on the main looper.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    // Tests set this to false to make load() fail.
    public static boolean fill = true;
    // Tests set this to false to have the viewer close the video before the reward.
    public static boolean watchedThrough = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailed(new AdError());
                }
            }
        });
    }

    public void show(Activity activity) {
        // Rewards and closes at once with no video played, unlike the SDK, which waits for the
        // viewer.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ATAdInfo info = new ATAdInfo();
                if (watchedThrough) {
                    listener.onReward(info);
                }
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
