/*
 * Finds the toolbar, installs it as the support action bar with an up arrow, and offers helpers
 * that place custom views in its centre, right or left. The constructor runs findViewById,
 * initToolbar(true) and initLeftView in that order; the activities here construct it after
 * setContentView. Each placement helper turns off the default title so it does not show alongside
 * the custom view.
 */
package com.common.base;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.common.R;

public abstract class ToolbarFinder extends BaseViewFinder {
    public Toolbar toolbar;

    public ToolbarFinder(Activity activity) {
        super(activity);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(true);
        // The superclass constructor calls initLeftView, so a subclass override runs before the
        // subclass's own fields are initialised.
        initLeftView();
    }

    protected void initToolbar(boolean isHomeAsUp) {
        // For an activity that is not an AppCompatActivity, the action bar is not set up at all.
        if (mActivity instanceof AppCompatActivity) {
            ((AppCompatActivity) mActivity).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
            if (actionBar == null) {
                return;
            }
            actionBar.setDisplayHomeAsUpEnabled(isHomeAsUp);
            // Elevation 0 removes the toolbar shadow. Indicator resource 0 falls back to the
            // theme's default up arrow.
            actionBar.setElevation(0);
            actionBar.setHomeAsUpIndicator(0);
        }
    }

    /**
     * 子类重写以替换左侧返回按钮
     */
    protected void initLeftView() {
    }

    private ActionBar getSupportActionBar() {
        if (mActivity instanceof AppCompatActivity) {
            return ((AppCompatActivity) mActivity).getSupportActionBar();
        }
        return null;
    }

    protected void initTab(View tabView) {
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            //关闭默认显示title
            mActionBar.setDisplayShowTitleEnabled(false);
        }
        // Gravity.CENTER places the view in the middle of the toolbar.
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        toolbar.addView(tabView, lp);
    }

    public void initTabRight(View tabView, View.OnClickListener onClickListener) {
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(false);
        }
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        tabView.setOnClickListener(onClickListener);
        toolbar.addView(tabView, lp);
    }

    public void initTabLeft(View tabView, View.OnClickListener onClickListener) {
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(false);
            // The left helper also hides the up arrow, so the custom view takes its place.
            mActionBar.setDisplayHomeAsUpEnabled(false);
        }
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        tabView.setOnClickListener(onClickListener);
        toolbar.addView(tabView, lp);
    }

    protected TextView getTextView(CharSequence text) {
        TextView tab = new TextView(mActivity);
        tab.setText(text);
        tab.setTextSize(18);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(ContextCompat.getColor(mActivity, R.color.color_434343));
        return tab;
    }

    protected TextView getTextView(CharSequence text, int resId, int textColor) {
        TextView tab = new TextView(mActivity);
        tab.setText(text);
        // A resId of 0, as ChooseImagesActivity passes, means no left icon. The 30 right padding
        // and 5 icon gap are in pixels.
        tab.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        tab.setTextSize(16);
        tab.setPadding(0, 0, 30, 0);
        tab.setGravity(Gravity.CENTER);
        tab.setCompoundDrawablePadding(5);
        tab.setTextColor(ContextCompat.getColor(mActivity, textColor));
        return tab;
    }
}
