/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.lannorex.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE =
                "com.lannorex.app.permission.JPUSH_MESSAGE";
    }
}
