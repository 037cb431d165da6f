/*
 * Keeps one shared list of activities added by pushActivity and removed by popActivity, and can
 * finish all of them at once.
 */
package com.veldador.alineroad.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面
 */
public class ActivityUtils {
    private static final ActivityUtils instance = new ActivityUtils();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityUtils getInstance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public void popAllActivities() {
        // Iterates a copy, so if finishing leads to popActivity the list is not modified mid-loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
