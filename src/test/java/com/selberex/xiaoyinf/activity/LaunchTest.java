/*
 * Runs WelcomeActivity against the test server. It checks that the screen shows progress, loads
 * the ad configuration and promotion data into CApplication, stores isFirst as false, then opens
 * GuideActivity. It also checks that the guide still opens when the server is closed.
 */
package com.selberex.xiaoyinf.activity;

import android.os.Looper;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.hfd.common.CApplication;
import com.hfd.common.util.SPUtils;
import com.selberex.xiaoyinf.AppTestBase;
import com.selberex.xiaoyinf.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void loadsTheAdConfigThenOpensTheGuide() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Half a second of looper time must already move the progress bar above zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(((NumberProgressBar) welcome.findViewById(R.id.npb_welcome)).getProgress() > 0);
        // waitFor polls until the activity finishes itself once its requests have answered.
        waitFor(welcome::isFinishing);
        assertEquals(0, CApplication.getInstance().newAdData.getHbgg());
        assertEquals("https://promote.example/page", CApplication.getInstance().getPromoteWebData().getPutLink());
        // isFirst, true by default, is false after the first launch, so the second launch below
        // takes the other path.
        assertEquals(false, SPUtils.getParam("isFirst", true));
        assertStarted(GuideActivity.class);

        // A later launch goes on with toMain(), which opens the guide as well.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(again::isFinishing);
        assertStarted(GuideActivity.class);
    }

    @Test
    public void withTheServerDownTheLaunchStillReachesTheGuide() throws Exception {
        // Closing the server before launch makes every request fail.
        server.close();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(welcome::isFinishing);
        // newAdData stays null after the failure, yet the guide still opens.
        assertNull(CApplication.getInstance().newAdData);
        assertStarted(GuideActivity.class);
    }
}
