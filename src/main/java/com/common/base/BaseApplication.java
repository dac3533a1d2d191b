/*
 * Stores the application instance in a static field at startup so it can be reached globally, and
 * registers Logger's Android adapter.
 */
package com.common.base;

import android.app.Application;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication instance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
