package com.vellavex.teachmate.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    /**
     * Activities in the order they were added; the last element is the top.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * The activity on top of the stack, or null when none is open.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Removes the activity from the stack and finishes it if it is still running.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) return;
        // Removed before finishing, and finish is skipped for an activity already finishing, so
        // calling this again for it does nothing more.
        activityStack.remove(activity);
        if (!activity.isFinishing()) activity.finish();
    }

    /**
     * Finishes the older instances of the class; the newest one, the one that is starting, stays.
     */
    public void finishActivity(Class<?> cls) {
        Activity newest = null;
        // Walks from the top down, so the first match is the newest instance. Removing the entry
        // at i leaves the indexes below it unchanged, so the loop can go on.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass() != cls) continue;
            if (newest == null) newest = activity;
            else finishActivity(activity);
        }
    }

    public void finishAllActivity() {
        // Iterates over a copy, because finishActivity removes entries from the stack while the
        // loop runs.
        for (Activity activity : new ArrayList<>(activityStack)) {
            finishActivity(activity);
        }
    }

    public boolean isOpenActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass() == cls) return true;
        }
        return false;
    }
}
