/*
 * Starts WebActivity with url and title extras, then checks that the web view loaded that URL and
 * the title view shows the title. It also checks that the back icon finishes the activity.
 */
package com.hfd.common.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.hfd.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsThePageOfItsUrlWithItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://h5.example/cover/1-1").putExtra("title", "耽美 1");
        // setup() runs create, start and resume, so the load and the title must be in place by
        // then.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("https://h5.example/cover/1-1", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("耽美 1", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.iv_back).performClick();
        // isFinishing() turns true as soon as finish() is called, before the activity is
        // destroyed.
        assertTrue(activity.isFinishing());
    }
}
