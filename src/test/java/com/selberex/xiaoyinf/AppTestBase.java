/*
 * Base for the app's Robolectric tests. Each test gets a fresh ApiServer whose URL is put in the
 * api.host system property. Afterwards the server is closed, the property cleared and the ad
 * classes' static switches reset. Helpers run the main looper while network answers arrive on
 * other threads. They also find views, shown dialogs and started activities, answer permission
 * requests and read the last download request.
 */
package com.selberex.xiaoyinf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.selberex.xiaoyinf.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in API server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Protected so that subclasses can close it early or edit server.data, and read
     * server.activations afterwards.
     */
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test keeps one test's recorded activations and edited data out of the
        // next.
        server = new ApiServer();
        System.setProperty("api.host", server.url());
    }

    @After
    public void stopServer() {
        // Some tests have already closed the server by this point, so this close happens a second
        // time for them.
        server.close();
        System.clearProperty("api.host");
        // fill, watchedThrough and shown are static; without this reset, a test that turns off
        // fill or watching, or collects placements, would leak into later tests.
        ATRewardVideoAd.fill = true;
        ATRewardVideoAd.watchedThrough = true;
        ATInterstitial.shown.clear();
    }

    /** Runs the main looper, letting network answers come in, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each with 20 ms of sleep and 10 ms of looper time, so about 4 s of
        // wall time pass before the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // The sleep gives other threads real time to answer; idleFor then runs what they
            // posted and moves the paused clock by 10 ms.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked again after the loop, so a condition never met fails here instead of passing
        // silently.
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the requests in flight answer and runs what they post. */
    protected static void settle() throws InterruptedException {
        // A fixed 30 rounds, about 600 ms of sleep and 600 ms of looper time, with no condition to
        // end early.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static void assertStarted(Class<? extends Activity> screen) {
        // getNextStartedActivity consumes the intent, so each call checks the next start in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The last shown dialog of that type. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        // Walks from the end so that, of several dialogs of the type, the most recently shown one
        // is returned.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return type.cast(dialogs.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The first image in the tree that reacts to a click. */
    protected static View clickableImage(View view) {
        // Depth-first in child index order, with the view itself checked before its children;
        // returns null when nothing matches.
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tab of the navigation bar with that title. */
    protected static View tab(View view, String title) {
        // Matches the label's exact text and returns the label's direct parent as the clickable
        // tab.
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tab(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the storage permission request (code 1) and gives the URL downloaded then, or null. */
    protected static String answerPermission(Activity activity, boolean granted) {
        // Only the last requested permission is read, so the action that asks for it must come
        // right before this call.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        if (granted) {
            // Granted on the application before the callback, so a permission check made inside
            // the handler sees the grant.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return lastDownload();
    }

    protected static String lastDownload() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        // Requests are counted over the whole test and the last one sits at count - 1; after two
        // enqueues, index 1 is read.
        int count = downloads.getRequestCount();
        // null when nothing was enqueued, which is what answerPermission passes on after a denied
        // request.
        return count == 0 ? null : shadowOf(downloads.getRequest(count - 1)).getUri().toString();
    }
}
