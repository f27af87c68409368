/*
 * Holds a static helper that starts a looping scale pulse on a view.
 */
package com.selberex.xiaoyinf.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimationUtil {

    // Endless pulse between full and 1.2x size around the centre
    public static void startScaleAnimation(View view) {
        // Pivot values of 0.5 relative to the view itself grow it equally on every side.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        // REVERSE with INFINITE repeats makes each 500 ms cycle shrink back after growing, so the
        // size never jumps from 1.2x to 1x.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        // The pulse runs until the view's animation is cleared or replaced; only the drawing
        // scales, not the layout bounds.
        view.startAnimation(animation);
    }
}
