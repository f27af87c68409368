package com.hfd.common.ad.myinterface;

import com.anythink.core.api.ATAdInfo;

/**
 * Callbacks relayed by RewardVideoAdUtil from the ad SDK listener.
 */
public interface RewardVideoExListener {
    void onRewardedVideoAdLoaded();

    void onReward(ATAdInfo atAdInfo);

    // Also called when the video fails to load
    void onRewardFailed(ATAdInfo atAdInfo);

    void onClose(ATAdInfo atAdInfo);
}
