/*
 * Application subclass whose onCreate adds nothing beyond BaseApplication's own startup.
 */
package com.lannorex.app;

import com.common.base.BaseApplication;

public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
