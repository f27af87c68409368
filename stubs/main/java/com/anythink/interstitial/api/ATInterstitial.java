// Stand-in of the AnyThink ad SDK for running the app here: no network, callbacks posted on the main looper.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;

import java.util.ArrayList;
import java.util.List;

public class ATInterstitial {
    // The placements of the ads shown, for tests to read.
    public static final List<String> shown = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public void show(Activity activity) {
        shown.add(placementId);
        // Closes at once with nothing shown, unlike the SDK, which waits for the viewer to close
        // the ad.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdClose(new ATAdInfo());
            }
        });
    }
}
