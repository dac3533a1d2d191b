/*
 * Switches among a fixed array of fragments in one container. The chosen fragment is added on
 * first use, tagged with its index, and shown, while each other added fragment is hidden.
 * Fragments therefore keep their state instead of being recreated. Each call makes all its changes
 * in a single transaction.
 */
package com.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 底部标签切换 Fragment：在容器中 add 一次，之后 hide/show
 */
public class SimpleTabViewAdapter {
    private FragmentManager fragmentManager;
    private Fragment[] fragments;

    public SimpleTabViewAdapter(FragmentManager fm, Fragment[] fragments) {
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    public Fragment getItem(int position) {
        return fragments[position];
    }

    public int getCount() {
        return fragments.length;
    }

    public void showFragment(int containerId, int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            if (i == position) {
                if (!fragment.isAdded()) {
                    // The tag is the position as text, for example "2".
                    transaction.add(containerId, fragment, String.valueOf(i));
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // The commit is allowed even after the activity has saved its state, in which case these
        // changes can be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
