/*
 * Keeps one process-wide list of open activities in the order they were last created or resumed,
 * so the last one is the page in front. Pages report their lifecycle through onCreate, onResume,
 * onFinish and onDestroy. Other code reads that order to find the current page, test whether a
 * page class is open, or close every page.
 */
package com.zenlenix.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开中的 Activity，最后一个为当前页面
 */
public class ActivityStackManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ActivityStackManager instance = new ActivityStackManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void onCreate(Activity activity) {
        // Removing first keeps each activity in the list once and moves it to the end. For
        // example, [A, B] with A again becomes [B, A].
        activities.remove(activity);
        activities.add(activity);
    }

    public void onResume(Activity activity) {
        // A resumed page is moved to the end the same way, so it becomes the last activity.
        onCreate(activity);
    }

    public void onFinish(Activity activity) {
        activities.remove(activity);
    }

    public void onDestroy(Activity activity) {
        activities.remove(activity);
    }

    public Activity getLastActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public boolean isActivityExist(Class<?> cls) {
        for (Activity activity : activities) {
            // Matches the exact class only; a subclass of cls does not count.
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    public void finishAllActivity() {
        // Iterates over a copy because finish may lead to onFinish or onDestroy, which remove from
        // the list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
