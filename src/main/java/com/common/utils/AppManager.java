/*
 * Keeps a process-wide stack of Activity instances so that callers can test whether any screen is
 * registered and finish all of them at once. Entries exist only for activities passed to
 * addActivity and leave through removeActivity or finishAllActivity.
 */
package com.common.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are kept, and removeActivity drops only the first equal entry.
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public boolean isEmpty() {
        return activityStack.isEmpty();
    }

    public void finishAllActivity() {
        // Loops over a copy so the stack may change during finishing; clear then empties it at
        // once, before the activities are destroyed.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 退出应用
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
