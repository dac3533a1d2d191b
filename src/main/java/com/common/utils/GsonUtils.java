/*
 * Creates one Gson on the first call and returns that instance on later calls.
 */
package com.common.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static Gson gson;

    public static Gson getInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
