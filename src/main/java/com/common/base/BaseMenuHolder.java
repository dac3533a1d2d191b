/*
 * Looks up the two toolbar menu items with fixed ids, then shows or hides both and sets their
 * titles and icons in one init call.
 */
package com.common.base;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.common.R;

public class BaseMenuHolder {
    public MenuItem oneItem, twoItem;

    public BaseMenuHolder(Toolbar toolbar) {
        oneItem = toolbar.getMenu().findItem(R.id.menu_item_one);
        twoItem = toolbar.getMenu().findItem(R.id.menu_item_two);
    }

    public void init(CharSequence oneTitle) {
        // The shorter overloads pass a null title and a zero icon for the second item, so that
        // item is always hidden.
        init(oneTitle, 0, null, 0);
    }

    public void init(CharSequence oneTitle, int oneIconResId) {
        init(oneTitle, oneIconResId, null, 0);
    }

    public void init(CharSequence oneTitle, int oneIconResId, CharSequence twoTitle, int twoIconResId) {
        // An item is hidden only when its title is null or empty and its icon id is zero or
        // negative. For example, ("", 0) hides it, while (null, 5) shows the icon alone.
        if (TextUtils.isEmpty(oneTitle) && oneIconResId <= 0) {
            oneItem.setVisible(false);
        } else {
            oneItem.setVisible(true);
            oneItem.setIcon(oneIconResId);
            oneItem.setTitle(oneTitle);
        }

        if (TextUtils.isEmpty(twoTitle) && twoIconResId <= 0) {
            twoItem.setVisible(false);
        } else {
            twoItem.setVisible(true);
            twoItem.setIcon(twoIconResId);
            twoItem.setTitle(twoTitle);
        }

    }
}
