/*
 * Wraps one inflated list item view with its bound data object and position, so subclasses can
 * find child views and read the item they show. Callers set the data and position before the
 * holder is used.
 */
package com.common.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewItemHolder <M> {
    public Context mContext;

    public View mView;
    public M data;
    public int mPosition;

    public BaseViewItemHolder(View view) {
        mView = view;
        mContext = view.getContext();
    }

    public BaseViewItemHolder(ViewGroup parent, @LayoutRes int layoutId) {
        // The view is inflated without being attached to the parent, so the parent can add it
        // later.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public M getData() {
        return data;
    }

    public void setData(M data) {
        this.data = data;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }


    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(@IdRes int id) {
        // The cast is unchecked, so a wrong target type fails where the caller assigns the result.
        return (T) (mView.findViewById(id));
    }
}
