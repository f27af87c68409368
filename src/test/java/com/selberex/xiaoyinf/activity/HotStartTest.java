/*
 * Checks that bringing GuideActivity back from the background shows one interstitial with the
 * placement 热启动开屏1, and that the first start shows none. It also checks that starting WebActivity
 * after going to the background adds none.
 */
package com.selberex.xiaoyinf.activity;

import android.os.Looper;

import com.anythink.interstitial.api.ATInterstitial;
import com.hfd.common.activity.WebActivity;
import com.selberex.xiaoyinf.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotStartTest extends AppTestBase {

    @Test
    public void comingBackShowsTheScreensPlacementAd() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ATInterstitial.shown.isEmpty());
        // Pause, stop, restart and resume follow leaving the app and coming back, the path that
        // shows the ad.
        guide.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("热启动开屏1"), ATInterstitial.shown);

        // WebActivity names no placement.
        guide.pause().stop();
        Robolectric.buildActivity(WebActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Still one entry, so WebActivity's start showed no further ad.
        assertEquals(1, ATInterstitial.shown.size());
    }
}
