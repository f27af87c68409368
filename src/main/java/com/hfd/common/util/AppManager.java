package com.hfd.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that the app can close them all.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    /**
     * Not synchronised; the shown callers are activity lifecycle methods on the main thread.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void appExit() {
        // A copy, as finishing may remove activities from the list
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Also drops pages whose onDestroy has not yet run; their later removeActivity then finds
        // nothing.
        activities.clear();
    }
}
