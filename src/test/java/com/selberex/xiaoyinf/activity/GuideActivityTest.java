/*
 * Drives GuideActivity against the test server. The tests cover the looping guide video, the ad
 * banners and dialogs that start downloads, and the three rewarded videos that open MainActivity.
 * Each watched video is remembered for the day under SPUtils keys toaday1 to toaday3. Further
 * tests cover the 18 button's style switch, the red packet's route to ShareActivity, the
 * double-back quit dialog and the promotion web view's URL. guide() builds each screen and lets
 * its requests settle first.
 */
package com.selberex.xiaoyinf.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.gson.Gson;
import com.hfd.common.CApplication;
import com.hfd.common.model.NewAdData;
import com.hfd.common.model.PromoteWebData;
import com.hfd.common.util.DateUtil;
import com.hfd.common.util.SPUtils;
import com.selberex.xiaoyinf.AppTestBase;
import com.selberex.xiaoyinf.R;
import com.selberex.xiaoyinf.dialog.InsterAdDialog;
import com.selberex.xiaoyinf.dialog.QueitDialog;
import com.selberex.xiaoyinf.model.myad.MyAdData;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideActivityTest extends AppTestBase {
    /**
     * Equal to the dates the activity stores for a video watched today, which the count test
     * checks directly.
     */
    private static final String TODAY = DateUtil.getCurrentDate("yyyy-MM-dd");

    private ActivityController<GuideActivity> guide() throws InterruptedException {
        // setup() creates, starts and resumes the activity; settle() then lets the requests made
        // during those steps answer and post their results.
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        settle();
        return controller;
    }

    private static void assertBackground(View view, int resId) {
        Drawable expected = view.getContext().getDrawable(resId);
        // Drawables loaded separately are different objects, so their ConstantState, shared by
        // drawables from the same resource, is compared instead.
        assertEquals(expected.getConstantState(), view.getBackground().getConstantState());
    }

    @Test
    public void playsTheGuideClipInALoopWithoutControls() throws Exception {
        GuideActivity activity = guide().get();
        StyledPlayerView playerView = activity.findViewById(R.id.video_view);
        Player player = playerView.getPlayer();
        // The media item must point at the raw resource final_a through an android.resource URI
        // with the app's package.
        assertEquals(Uri.parse("android.resource://com.selberex.xiaoyinf/" + R.raw.final_a),
                player.getCurrentMediaItem().localConfiguration.uri);
        // REPEAT_MODE_ONE loops the single clip, playWhenReady starts it without a tap, and with
        // no controller there is nothing to pause it.
        assertEquals(Player.REPEAT_MODE_ONE, player.getRepeatMode());
        assertTrue(player.getPlayWhenReady());
        assertFalse(playerView.getUseController());
    }

    @Test
    public void bannerShowsTheType1AdsAndTheDialogAType2Ad() throws Exception {
        // The accelerometer is added before the activity is built, so the activity can find it
        // when it starts listening for shakes.
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        GuideActivity activity = guide().get();

        Banner banner = activity.findViewById(R.id.banner);
        BannerAdapter<?, ?> adapter = banner.getAdapter();
        // getRealCount counts the data items, here three ads whose download URLs end in app-1-1 to
        // app-1-3.
        assertEquals(3, adapter.getRealCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("https://download.example/app-1-" + (i + 1) + ".apk",
                    ((MyAdData) adapter.getData(i)).getDownloadUrl());
        }
        // The tap asks for the storage permission first, and the download starts only once it is
        // granted. Which of the three ads is downloaded depends on the current page, hence
        // startsWith.
        clickableImage(banner).performClick();
        assertTrue(answerPermission(activity, true).startsWith("https://download.example/app-1-"));

        // An InsterAdDialog with a type-2 ad is showing by now; its download button enqueues right
        // away, the permission having been granted above.
        InsterAdDialog dialog = shown(InsterAdDialog.class);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_download).performClick();
        String type2Ad = lastDownload();
        assertTrue(type2Ad.startsWith("https://download.example/app-2-"));

        // Shaking the phone downloads the same ad again and closes the dialog.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        // Real time passes between the resting reading, 9.8 on z, and the strong one, 30 on each
        // axis, before the shake is expected to register.
        Thread.sleep(600);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{30, 30, 30}).build());
        // Three requests in all: the banner's, the dialog button's and the shake's.
        assertEquals(3, shadowOf((android.app.DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // The shake repeats the dialog's type-2 URL rather than picking another ad.
        assertEquals(type2Ad, lastDownload());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void threeRewardedVideosAreCountedThenMainOpens() throws Exception {
        GuideActivity activity = guide().get();
        View[] reds = {activity.findViewById(R.id.v_1), activity.findViewById(R.id.v_2), activity.findViewById(R.id.v_3)};
        // Each pass taps next and waits for the rewarded video. It then expects today's date under
        // toaday1, toaday2 and toaday3 in turn, the matching red packet checked, and a toast with
        // the count still owed, e.g. 还需观看2次视频 after the first.
        for (int i = 1; i <= 3; i++) {
            activity.findViewById(R.id.btn_next).performClick();
            settle();
            assertEquals(TODAY, SPUtils.getParam("toaday" + i, ""));
            assertBackground(reds[i - 1], R.mipmap.icon_red_package_check_bg);
            assertEquals("还需观看" + (3 - i) + "次视频", ShadowToast.getTextOfLatestToast());
        }
        // After the third video, the guide finishes itself and starts MainActivity.
        assertTrue(activity.isFinishing());
        assertStarted(MainActivity.class);
    }

    @Test
    public void aCloseWithoutRewardOrAFailedLoadLeavesTheCount() throws Exception {
        ActivityController<GuideActivity> controller = guide();
        // With watchedThrough off, the ad closes without its reward, so no date is stored.
        ATRewardVideoAd.watchedThrough = false;
        controller.get().findViewById(R.id.btn_next).performClick();
        settle();
        // Pausing and resuming, as when coming back from the ad, gives the toast with the full
        // count of 3.
        controller.pause().resume();
        assertEquals("还需观看3次视频", ShadowToast.getTextOfLatestToast());
        // With fill off, loading fails, the second way to end with no reward.
        ATRewardVideoAd.fill = false;
        controller.get().findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals("", SPUtils.getParam("toaday1", ""));
        // Three toasts in all, while toaday1 stays empty and v_1 keeps its normal background.
        assertEquals(3, ShadowToast.shownToastCount());
        assertBackground(controller.get().findViewById(R.id.v_1), R.mipmap.icon_red_package_normal_bg);
    }

    @Test
    public void aRestartOnTheSameDayResumesTheCount() throws Exception {
        // Two keys carry today's date and the third an old one, so two videos count and one is
        // still owed.
        SPUtils.setParam("toaday1", TODAY);
        SPUtils.setParam("toaday2", TODAY);
        SPUtils.setParam("toaday3", "2000-01-01");
        GuideActivity activity = guide().get();
        assertBackground(activity.findViewById(R.id.v_2), R.mipmap.icon_red_package_check_bg);
        assertBackground(activity.findViewById(R.id.v_3), R.mipmap.icon_red_package_normal_bg);
        // One more video is then enough to reach MainActivity.
        activity.findViewById(R.id.btn_next).performClick();
        settle();
        assertStarted(MainActivity.class);
    }

    @Test
    public void the18ButtonSwitchesTheButtonsStyle() throws Exception {
        GuideActivity activity = guide().get();
        Button btn18 = activity.findViewById(R.id.btn_18);
        btn18.performClick();
        // After the tap, the 18 button has this text colour and the normal background, while next
        // has the checked one.
        assertEquals(0xffE87F45, btn18.getCurrentTextColor());
        assertBackground(btn18, R.drawable.btn_guide_normal_bg);
        assertBackground(activity.findViewById(R.id.btn_next), R.drawable.btn_guide_check_bg);
    }

    @Test
    public void theRedPacketOpensShareOnlyWithHbgg1OrNoVideoOwed() throws Exception {
        GuideActivity activity = guide().get();
        View llRed = activity.findViewById(R.id.ll_red);
        llRed.performClick();
        CApplication.getInstance().newAdData = new Gson().fromJson("{\"hbgg\":0}", NewAdData.class);
        llRed.performClick();
        clickableImage(activity.findViewById(R.id.img_red)).performClick();
        // None of these three taps, made with hbgg unset or 0 and videos still owed, starts a
        // screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        CApplication.getInstance().newAdData = new Gson().fromJson("{\"hbgg\":1}", NewAdData.class);
        // hbgg 1 opens ShareActivity even though videos are still owed.
        llRed.performClick();
        assertStarted(ShareActivity.class);

        // All three videos count as watched today and hbgg is 0, the case where no video is owed.
        SPUtils.setParam("toaday1", TODAY);
        SPUtils.setParam("toaday2", TODAY);
        SPUtils.setParam("toaday3", TODAY);
        CApplication.getInstance().newAdData = new Gson().fromJson("{\"hbgg\":0}", NewAdData.class);
        GuideActivity done = guide().get();
        // img_red is a Banner here, holding 4 items once no video is owed, and a tap on one opens
        // ShareActivity.
        assertEquals(4, ((Banner) done.findViewById(R.id.img_red)).getAdapter().getRealCount());
        clickableImage(done.findViewById(R.id.img_red)).performClick();
        assertStarted(ShareActivity.class);
    }

    @Test
    public void backTwiceShowsTheQuitDialog() throws Exception {
        GuideActivity activity = guide().get();
        // Two presses 2.1 s apart are too far apart to count as a double press, so no QueitDialog
        // appears.
        activity.onBackPressed();
        Thread.sleep(2100); // the app reads the wall clock
        activity.onBackPressed();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof QueitDialog));
        // Two presses in quick succession show it.
        activity.onBackPressed();
        activity.onBackPressed();
        QueitDialog dialog = shown(QueitDialog.class);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_download1).performClick();
        // btn_download1 asks for the permission and, once it is granted, downloads the type-5 ad
        // app-5-1.
        assertEquals("https://download.example/app-5-1.apk", answerPermission(activity, true));
        dialog.findViewById(R.id.btn_download3).performClick();
        // btn_download3 dismisses the dialog, as does img_close after show() brings it back.
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.btn_download2).performClick();
        // btn_download2 finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onResumeTheWebViewLoadsThePutLink() throws Exception {
        // putLink is set before the screen is built, because the web view loads it on resume.
        CApplication.getInstance().setPromoteWebData(new Gson().fromJson("{\"putLink\":\"https://promote.example/page\"}", PromoteWebData.class));
        GuideActivity activity = guide().get();
        Uri loaded = Uri.parse(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // The host comes from putLink, with the appId, channel and appName query parameters added
        // to it, so they are read from the parsed URI rather than the whole string.
        assertEquals("promote.example", loaded.getHost());
        assertEquals("xiaoyinf", loaded.getQueryParameter("appId"));
        assertEquals("official", loaded.getQueryParameter("channel"));
        assertEquals("小银", loaded.getQueryParameter("appName"));
    }
}
