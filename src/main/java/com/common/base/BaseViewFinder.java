/*
 * Keeps an activity and looks up views in its content, casting each result to the view type the
 * caller assigns.
 */
package com.common.base;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.view.View;

public abstract class BaseViewFinder {
    public Activity mActivity;

    public BaseViewFinder(Activity activity) {
        mActivity = activity;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(@IdRes int id) {
        return (T) (mActivity.findViewById(id));
    }
}
