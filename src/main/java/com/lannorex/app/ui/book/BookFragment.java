/*
 * Hosts the booking screen: a toolbar with a left toggle label, a "已预订" title and a refund button,
 * above a container that swaps between a calendar view and a list view of bookings. init must
 * build the holder before calling switchFragment, because switchFragment writes to the holder's
 * left label. Each later tap on that label calls switchFragment again to flip the view. Children
 * are hidden rather than removed, so each keeps its state across switches.
 */
package com.lannorex.app.ui.book;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.base.ToolbarItemFinder;
import com.common.utils.AppCompat;
import com.common.utils.UiCompat;
import com.lannorex.app.R;
import com.lannorex.app.ui.book.refund.ApplyRefundActivity;

public class BookFragment extends BaseFragment {
    private BookHolder holder;
    private CalendarBookFragment calendarBookFragment;
    private ListBookFragment listBookFragment;
    /**
     * The child now shown in the container. It stays null until the first switch, and that null is
     * what picks the calendar as the starting view.
     */
    private Fragment currentFragment;

    @Override
    protected void init(View view) {
        holder = new BookHolder(view);
        calendarBookFragment = new CalendarBookFragment();
        listBookFragment = new ListBookFragment();
        switchFragment();
    }

    private class BookHolder extends ToolbarItemFinder {
        private TextView tvLeft;

        BookHolder(View rootView) {
            super(rootView);
            UiCompat.setToolbarLinearLayout(getActivity(), toolbar);
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            // The left label names the view a tap will switch to, so it starts on the list caption
            // while the calendar is showing.
            tvLeft = getTextView("列表");
            initTabLeft(appCompatActivity, tvLeft, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment();
                }
            });
            initTab((AppCompatActivity) getActivity(), getTextView(getContext(),"已预订"));
            initTabRight((AppCompatActivity) getActivity(), getTextView("申请退订", R.drawable.apply),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppCompat.startActivity(getActivity(), ApplyRefundActivity.newIntent(getActivity()));
                        }
                    });
        }
    }

    /**
     * Toggles calendar, then list, then calendar, and sets the label to the other view's caption.
     * The first call adds only the calendar. The list is added the first time it is chosen, after
     * the calendar is hidden. After that, both children are hidden or shown in place.
     */
    private void switchFragment() {
        Fragment fragment;
        if (currentFragment == null) {
            fragment = calendarBookFragment;
            holder.tvLeft.setText("列表");
        } else {
            if (currentFragment == calendarBookFragment) {
                fragment = listBookFragment;
                holder.tvLeft.setText("日历");
            } else {
                fragment = calendarBookFragment;
                holder.tvLeft.setText("列表");
            }
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            if (currentFragment != null){
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.container_book, fragment, fragment.getClass().getName()).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        // Recorded after the commit so the next call knows which child to hide.
        currentFragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book;
    }
}
