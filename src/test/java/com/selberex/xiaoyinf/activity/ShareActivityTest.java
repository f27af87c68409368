/*
 * Checks ShareActivity against the test server: its title, a three-column cover grid, an upload
 * button that downloads the type-5 ad only after the storage permission is granted, and the back
 * icon. Without a type-5 ad, or with the server closed, the button asks for no permission. When
 * the request fails, the progress dialog is still hidden and the list has no adapter.
 */
package com.selberex.xiaoyinf.activity;

import android.app.ProgressDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selberex.xiaoyinf.AppTestBase;
import com.selberex.xiaoyinf.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareActivityTest extends AppTestBase {

    private static ShareActivity share() throws InterruptedException {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        settle();
        return activity;
    }

    @Test
    public void showsCoversAndDownloadsTheType5AdOncePermitted() throws Exception {
        ShareActivity activity = share();
        assertEquals("无门槛使用", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        activity.findViewById(R.id.btn_upload).performClick();
        // A denied request enqueues nothing, so lastDownload gives null.
        assertNull(answerPermission(activity, false));
        // A second tap asks again, and granting it downloads app-5-1.
        activity.findViewById(R.id.btn_upload).performClick();
        assertEquals("https://download.example/app-5-1.apk", answerPermission(activity, true));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAType5AdTheButtonDoesNothing() throws Exception {
        // With the type-5 ads removed before start, the button has nothing to download, so no
        // permission is requested.
        server.data.getAsJsonArray("ads").asList().removeIf(ad -> ad.getAsJsonObject().get("type").getAsInt() == 5);
        ShareActivity activity = share();
        activity.findViewById(R.id.btn_upload).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void withTheServerDownTheRequestFailsAndTheScreenStaysUsable() throws Exception {
        server.close();
        ShareActivity activity = share();
        // The progress dialog shown for the request must be hidden once the request fails.
        assertFalse(shown(ProgressDialog.class).isShowing());
        // No adapter is set when the request fails, and the back icon still finishes the screen.
        assertNull(((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter());
        activity.findViewById(R.id.btn_upload).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
