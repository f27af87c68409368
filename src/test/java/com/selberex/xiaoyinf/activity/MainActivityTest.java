/*
 * Drives MainActivity against the test server. Its two tabs swap fragments and show an
 * interstitial, and the first switch to the second tab posts a single activation with app details.
 * The banners, the type-4 ad dialog and a floating icon start downloads or open ShareActivity.
 * Without a type-4 ad an interstitial shows instead, and back twice shows the quit dialog. main()
 * builds the screen and lets its requests settle.
 */
package com.selberex.xiaoyinf.activity;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.anythink.interstitial.api.ATInterstitial;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hfd.common.CApplication;
import com.hfd.common.model.PromoteWebData;
import com.hfd.common.util.SPUtils;
import com.selberex.xiaoyinf.AppTestBase;
import com.selberex.xiaoyinf.R;
import com.selberex.xiaoyinf.dialog.InsterAd2Dialog;
import com.selberex.xiaoyinf.dialog.QueitDialog;
import com.selberex.xiaoyinf.fragment.MainFragment1;
import com.selberex.xiaoyinf.fragment.MainFragment2;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    static MainActivity main() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    @Test
    public void tabsShowTheirFragmentsAndTheLastPostsTheActivationOnce() throws Exception {
        MainActivity activity = main();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // MainFragment1 comes first and is shown; MainFragment2 comes second and starts hidden.
        assertTrue(fragments.get(0) instanceof MainFragment1 && fragments.get(0).isVisible());
        assertTrue(fragments.get(1) instanceof MainFragment2 && fragments.get(1).isHidden());
        View navigationBar = activity.findViewById(R.id.navigationBar);
        tab(navigationBar, "韩漫").performClick();
        settle();
        assertTrue(fragments.get(1).isVisible() && fragments.get(0).isHidden());
        // One interstitial with the placement 插屏 for the tab switch.
        assertEquals(Collections.singletonList("插屏"), ATInterstitial.shown);
        // The switch posts exactly one activation, whose JSON body the server records.
        assertEquals(1, server.activations.size());
        JsonObject activation = server.activations.get(0);
        assertEquals("com.selberex.xiaoyinf", activation.get("packageName").getAsString());
        assertEquals("小银", activation.get("appName").getAsString());
        assertEquals("official", activation.get("channel").getAsString());
        assertEquals("1", activation.get("version").getAsString());
        assertTrue(activation.has("iphoneName") && activation.has("iphoneNumber"));
        // uploadPriceFirst2 is stored as true after the post, and the later switches post nothing.
        assertEquals(true, SPUtils.getParam("uploadPriceFirst2", false));

        tab(navigationBar, "耽美").performClick();
        tab(navigationBar, "韩漫").performClick();
        settle();
        assertEquals(1, server.activations.size());
        // Three switches in all, with one interstitial each, while the activations stay at one.
        assertEquals(Arrays.asList("插屏", "插屏", "插屏"), ATInterstitial.shown);
    }

    @Test
    public void bannersCoverDialogAndFloatingIcon() throws Exception {
        MainActivity activity = main();
        assertEquals(3, ((Banner) activity.findViewById(R.id.banner)).getAdapter().getRealCount());

        // The type-4 ad dialog shows at start; its first button downloads app-4-1 once the
        // permission is granted.
        InsterAd2Dialog dialog = shown(InsterAd2Dialog.class);
        dialog.findViewById(R.id.btn_download1).performClick();
        assertEquals("https://download.example/app-4-1.apk", answerPermission(activity, true));
        dialog.findViewById(R.id.img_close).performClick();
        settle();
        // Closing the dialog shows one 插屏 interstitial.
        assertEquals(Collections.singletonList("插屏"), ATInterstitial.shown);

        // The touch goes to img_floating's parent; a down and an up at the same spot and time make
        // a tap.
        View floating = (View) activity.findViewById(R.id.img_floating).getParent();
        long now = SystemClock.uptimeMillis();
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // The floating icon downloads the type-3 ad right away, the permission having been granted
        // above.
        assertEquals("https://download.example/app-3-1.apk", lastDownload());

        clickableImage(activity.findViewById(R.id.img_red)).performClick();
        assertStarted(ShareActivity.class);
    }

    @Test
    public void withoutAType4AdAnInterstitialShows() throws Exception {
        // Removing every type-4 ad from the server's data before start makes the screen show an
        // interstitial instead of the dialog.
        server.data.getAsJsonArray("ads").asList().removeIf(ad -> ad.getAsJsonObject().get("type").getAsInt() == 4);
        main();
        assertEquals(Collections.singletonList("插屏"), ATInterstitial.shown);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof InsterAd2Dialog));
    }

    @Test
    public void backTwiceShowsTheQuitDialogAndResumeLoadsTheWebAd() throws Exception {
        // putLink is set before the screen starts, so the web view's load carries the appId query
        // parameter.
        CApplication.getInstance().setPromoteWebData(new Gson().fromJson("{\"putLink\":\"https://promote.example/page\"}", PromoteWebData.class));
        MainActivity activity = main();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("xiaoyinf", Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("appId"));
        // Two immediate presses count as a double press.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(shown(QueitDialog.class).isShowing());
    }
}
