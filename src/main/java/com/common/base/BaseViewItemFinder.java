/*
 * Keeps a single root view and looks up views inside it by id. It also exposes that view's context
 * for building new views or reading resources.
 */
package com.common.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;

public abstract class BaseViewItemFinder {
    public View mView;

    public BaseViewItemFinder(View view) {
        mView = view;
    }

    public Context getContext() {
        return mView.getContext();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(@IdRes int id) {
        return (T) (mView.findViewById(id));
    }

}
