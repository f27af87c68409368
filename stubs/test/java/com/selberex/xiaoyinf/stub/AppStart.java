// The start command's host: under Robolectric it starts the stand-in API server, points the app
// at it with the api.host setting, launches WelcomeActivity and follows each activity that gets
// started, printing the name of each screen it reaches. Run by the README's start command only.
package com.selberex.xiaoyinf.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selberex.xiaoyinf.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        try (ApiServer server = new ApiServer()) {
            System.setProperty("api.host", server.url());
            Class<? extends Activity> screen = WelcomeActivity.class;
            Intent intent = new Intent();
            while (screen != null) {
                System.out.println("Screen: " + screen.getSimpleName());
                Robolectric.buildActivity(screen, intent).setup();
                screen = null;
                for (int i = 0; i < 60 && screen == null; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    if (intent != null) {
                        screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    }
                }
            }
        } finally {
            System.clearProperty("api.host");
        }
    }
}
