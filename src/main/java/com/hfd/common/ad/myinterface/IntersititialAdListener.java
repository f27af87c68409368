/*
 * Callbacks that InterstitialAdUtil forwards from its ATInterstitial listener.
 */
package com.hfd.common.ad.myinterface;

import com.anythink.core.api.AdError;

public interface IntersititialAdListener {
    void adLoaded();

    void adLoadFail(AdError adError);

    void adClose();
}
