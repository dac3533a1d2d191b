/*
 * Shows three booking lists as pages of a view pager with a tab strip. The pager and the tabs are
 * linked both ways, so swiping moves the selected tab and tapping a tab moves the pager. Each page
 * is its own BookListFragment, and each gets its fragment type before the pager creates its view.
 */
package com.lannorex.app.ui.book;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.common.adapter.SimplePageViewAdapter;
import com.common.base.BaseFragment;
import com.common.base.BaseViewItemFinder;
import com.lannorex.app.R;

public class ListBookFragment extends BaseFragment {
    private ListBookHolder holder;

    @Override
    protected void init(View view) {
        holder = new ListBookHolder(view);
        BookListFragment bookListFragment = new BookListFragment();
        // This type only reaches the page's adapter and, from there, the details screen. The
        // second page uses 2 and the other two use 1.
        bookListFragment.setFragment_type(1);
        BookListFragment bookListFragment2 = new BookListFragment();
        bookListFragment2.setFragment_type(2);
        BookListFragment bookListFragment3 = new BookListFragment();
        bookListFragment3.setFragment_type(1);
        SimplePageViewAdapter adapter = new SimplePageViewAdapter(getChildFragmentManager(),
                new Fragment[]{bookListFragment,bookListFragment2,bookListFragment3});
        holder.viewPager.setAdapter(adapter);
    }

    private class ListBookHolder extends BaseViewItemFinder {
        private TabLayout tabLayout = findViewById(R.id.tabLayout_book);
        private ViewPager viewPager = findViewById(R.id.viewPager_book);

        ListBookHolder(View rootView) {
            super(rootView);
            // Two listeners are needed because each one only syncs one direction: pager swipes to
            // the tab strip, and tab taps to the pager.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_list;
    }

}
