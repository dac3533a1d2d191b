/*
 * Serves a fixed array of fragments as pager pages and hands each one a "status" argument before
 * returning it.
 */
package com.common.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class SimplePageViewAdapter extends FragmentStatePagerAdapter {
    private Fragment[] fragments;

    public SimplePageViewAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {

        // The position indexes the array directly, so getCount must match its length.
        Fragment fragment = fragments[position];
        Bundle b = new Bundle();
        // The page number is one-based and stored as text, so position 0 gives "1".
        b.putString("status", "" + (position + 1));
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
