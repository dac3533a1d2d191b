/*
 * Connects a TabLayout to a SimpleTabViewAdapter. Selecting or reselecting a tab checks only the
 * matching text view and shows that position's fragment in the container. Tab positions, textViews
 * indices and fragment indices are assumed to line up one to one.
 */
package com.common.adapter;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.widget.FrameLayout;

/**
 * 选中标签时勾选其文字并在容器中显示对应的 Fragment
 */
public class BaseFragmentTabSelectedListener implements TabLayout.OnTabSelectedListener {
    private FrameLayout container;
    private AppCompatCheckedTextView[] textViews;
    private SimpleTabViewAdapter adapter;

    public BaseFragmentTabSelectedListener(FrameLayout container, AppCompatCheckedTextView[] textViews, SimpleTabViewAdapter adapter) {
        this.container = container;
        this.textViews = textViews;
        this.adapter = adapter;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        select(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting re-applies the same state. Fragments that are already added are only shown
        // again, not added twice.
        select(tab.getPosition());
    }

    private void select(int position) {
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setChecked(i == position);
        }
        // The container's view id is where the fragment is added the first time.
        adapter.showFragment(container.getId(), position);
    }
}
