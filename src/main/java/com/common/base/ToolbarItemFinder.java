/*
 * Finds the view with id toolbar inside a root view and can install it as the activity's support
 * action bar. It then adds custom views to it: centered or full-width tabs, and clickable views
 * pinned to the start or end. The getTextView helpers build text views with preset size, color,
 * padding and an optional drawable to serve as those added views. The tab methods read the support
 * action bar to hide its title, so initToolbar is expected to run first.
 */
package com.common.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.common.R;

public abstract class ToolbarItemFinder extends BaseViewItemFinder {
    public Toolbar toolbar;

    protected ToolbarItemFinder(View view) {
        super(view);
        // This is null if the root holds no view with that id.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    protected void initToolbar(Activity activity, boolean isHomeAsUp) {

        // An activity that is not an AppCompatActivity is left unchanged.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            // This stops early if no support action bar resulted, so the calls below never run on
            // null.
            if (((AppCompatActivity) activity).getSupportActionBar() == null) {
                return;
            }
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeAsUp);
            ((AppCompatActivity) activity).getSupportActionBar().setElevation(0);
            ((AppCompatActivity) activity).getSupportActionBar().setHomeAsUpIndicator(0);
        }

    }

    protected void initTab(AppCompatActivity activity, View tabView, int rightMargin) {
        initTab(activity, tabView, false, rightMargin);
    }

    protected void initTab(AppCompatActivity activity, View tabView) {
        initTab(activity, tabView, false, 0);
    }

    protected void initTab(AppCompatActivity activity, View tabView, boolean fullContent, int rightMargin) {
        // The default title is turned off so it is not shown beside the added tab view.
        ActionBar mActionBar = activity.getSupportActionBar();
        if (mActionBar != null) {
            //关闭默认显示title
            mActionBar.setDisplayShowTitleEnabled(false);
        }
        Toolbar.LayoutParams lp;
        // With fullContent the tab spans the toolbar width and is centered vertically; otherwise
        // it wraps its content and is centered.
        if (fullContent) {
            lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        } else {
            lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }
        // The right margin applies in both layouts, and the shorter overloads pass 0.
        lp.rightMargin = rightMargin;
        toolbar.addView(tabView, lp);
    }

    public void initTabRight(AppCompatActivity activity, View tabView, View.OnClickListener onClickListener) {
        ActionBar mActionBar = activity.getSupportActionBar();
        if (mActionBar != null) {
            //关闭默认显示title
            mActionBar.setDisplayShowTitleEnabled(false);
        }
        Toolbar.LayoutParams lp;
        lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        // The listener is set on the view itself, so the whole added view is clickable.
        tabView.setOnClickListener(onClickListener);
        toolbar.addView(tabView, lp);
    }

    public void initTabLeft(AppCompatActivity activity, View tabView, View.OnClickListener onClickListener) {
        ActionBar mActionBar = activity.getSupportActionBar();
        if (mActionBar != null) {
            //关闭默认显示title
            mActionBar.setDisplayShowTitleEnabled(false);
            // Home-as-up is also disabled, so no up arrow sits at the start next to the added
            // view.
            mActionBar.setDisplayHomeAsUpEnabled(false);
        }
        Toolbar.LayoutParams lp;
        lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        tabView.setOnClickListener(onClickListener);
        toolbar.addView(tabView, lp);
    }

    protected TextView getTextView(Context context, CharSequence text, int textSize, int textColor) {
        TextView tab = new TextView(context);
        tab.setText(text);
        tab.setTextSize(textSize);
        tab.setGravity(Gravity.CENTER);
        // textColor is a color resource id, which is resolved to a color value here.
        tab.setTextColor(ContextCompat.getColor(context, textColor));
        return tab;
    }

    protected TextView getTextView(Context context, CharSequence text) {
        return getTextView(context, text, 18, R.color.color_434343);
    }

    protected TextView getTextView(Context context, CharSequence text, int resId) {
        // This gives white 18sp text with right padding 30, and resId goes to the shared builder
        // below.
        return getTextView(text, 18, R.color.color_white, resId, 30);
    }

    protected TextView getTextView(int resId) {
        return getTextView(null, 15, R.color.color_222222, resId, 40);
    }

    protected TextView getTextView(int resId, int paddingRight) {
        return getTextView(null, 15, R.color.color_222222, resId, paddingRight);
    }

    /**
     * Text size is in scaled pixels and padding in raw pixels. When resId is positive the text is
     * cleared and the drawable is placed on the right, so getTextView(id) shows only the icon at
     * 15sp with 40 padding.
     */
    private TextView getTextView(CharSequence text, int textSize, int textColor, int resId, int paddingRight) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        if (resId > 0) {
            tab.setText(null);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
        tab.setTextSize(textSize);
        tab.setPadding(0, 0, paddingRight, 0);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(ContextCompat.getColor(getContext(), textColor));
        return tab;
    }

    protected TextView getTextView(CharSequence text, int resId) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        // The drawable goes on the left with a 5-pixel gap, and a resId of 0 means no drawable.
        tab.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        tab.setTextSize(16);
        tab.setPadding(0, 0, 30, 0);
        tab.setGravity(Gravity.CENTER);
        tab.setCompoundDrawablePadding(5);
        tab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff5d5c));
        return tab;
    }

    protected TextView getTextView(CharSequence text) {
        // Passing 0 gives a text-only view with the same red color and padding.
        return getTextView(text, 0);
    }

}
