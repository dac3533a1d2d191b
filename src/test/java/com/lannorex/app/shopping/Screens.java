package com.lannorex.app.shopping;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


/** What the shopping and message tests share: signing in the seeded account, Main on a tab, finding views. */
final class Screens {

    private Screens() {
    }

    /** Signs in 13800138000 / 123456 through the phone-login screen, then opens Main on the given tab. */
    static MainActivity main(int tab) {
        AppTest.login();
        return Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication(), tab)).setup().get();
    }

    static View fragmentView(MainActivity main, int tab) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
        return fragment.getView();
    }

    static RecyclerView recycler(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows of a list now laid out that hold the given view id (footers left out). */
    static List<View> rows(View root, int id) {
        RecyclerView list = recycler(root);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The shown, still open CustomDialog with this message, or null. */
    static Dialog dialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(com.common.R.id.common_dialog_message);
            if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) {
                return dialog;
            }
        }
        return null;
    }

    static void confirm(String message) {
        dialog(message).findViewById(com.common.R.id.common_dialog_confirm).performClick();
    }
}
