/*
 * Builds a fragment's root view and passes it to init before returning it. The root comes from
 * inflating the subclass's layout id, or from getLayoutView when that id is not positive.
 */
package com.common.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = null;
        if (getLayoutId() > 0) {
            root = inflater.inflate(getLayoutId(), container, false);
        } else {
            root = getLayoutView();
        }
        init(root);
        return root;
    }

    public abstract int getLayoutId();

    protected View getLayoutView() {
        // This default returns null, so a subclass with no layout id and no override gets a null
        // root in init.
        return null;
    }

    protected abstract void init(@Nullable View root);

}
