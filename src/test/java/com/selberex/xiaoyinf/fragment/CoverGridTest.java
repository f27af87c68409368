/*
 * Robolectric tests that launch MainActivity and check the cover grids of its first two tab
 * fragments: their items, their order and their column count, then the click path. That path runs
 * from an item click, through InsterAd2Dialog, to a rewarded video, and ends in WebActivity only
 * when the video pays out its reward. The ad stubs post their callbacks on the main looper, so
 * each check comes after settle().
 */
package com.selberex.xiaoyinf.fragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.hfd.common.activity.WebActivity;
import com.selberex.xiaoyinf.AppTestBase;
import com.selberex.xiaoyinf.R;
import com.selberex.xiaoyinf.activity.MainActivity;
import com.selberex.xiaoyinf.adapter.HomeAdapter;
import com.selberex.xiaoyinf.dialog.InsterAd2Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CoverGridTest extends AppTestBase {

    private static RecyclerView grid(Fragment fragment) {
        return fragment.getView().findViewById(R.id.rv_list);
    }

    @Test
    public void eachFragmentShowsThePageOfItsClassTypeInThreeColumns() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Index i pairs fragment i with the classType its URLs carry and its expected size. For
        // example, fragment 1 must hold 4 items, with URLs cover/5-1 through cover/5-4.
        int[] classTypes = {1, 5};
        int[] counts = {15, 4};
        for (int i = 0; i < 2; i++) {
            RecyclerView grid = grid(fragments.get(i));
            HomeAdapter adapter = (HomeAdapter) grid.getAdapter();
            assertEquals(counts[i], adapter.getItemCount());
            for (int j = 0; j < counts[i]; j++) {
                // The URL suffix counts from 1 while adapter positions count from 0, so position 0
                // of fragment 0 must give cover/1-1.
                assertEquals("https://h5.example/cover/" + classTypes[i] + "-" + (j + 1), adapter.getItem(j).getH5Url());
            }
            assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        }
    }

    @Test
    public void anItemOpensItsPageAfterTheCoverDialogAndARewardedVideo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        RecyclerView grid = grid(activity.getSupportFragmentManager().getFragments().get(0));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        shown(InsterAd2Dialog.class).findViewById(R.id.img_close).performClick();
        settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://h5.example/cover/1-2", intent.getStringExtra("url"));

        // In the second tab, a video closed early opens nothing.
        tab(activity.findViewById(R.id.navigationBar), "韩漫").performClick();
        settle();
        // With this flag false, the stub fires only onRewardedVideoAdClosed and skips onReward.
        // The flag is static, so it also holds for any later ad in the same run.
        ATRewardVideoAd.watchedThrough = false;
        grid = grid(activity.getSupportFragmentManager().getFragments().get(1));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shown(InsterAd2Dialog.class).findViewById(R.id.img_close).performClick();
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
