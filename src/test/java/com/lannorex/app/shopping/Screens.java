package com.lannorex.app.shopping;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.login.LoginPhoneActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.lannorex.app.AppTest.waitUntil;

/** What the shopping and message tests share: signing in the seeded account, Main on a tab, finding views. */
final class Screens {

    private Screens() {
    }

    /** Signs in 13800138000 / 123456 through the phone-login screen, then opens Main on the given tab. */
    static MainActivity main(int tab) {
        login();
        return Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication(), tab)).setup().get();
    }

    static void login() {
        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) phone.findViewById(R.id.et_password)).setText("123456");
        phone.onClickLogin(null);
        waitUntil(phone::isFinishing);
        // the login screen's own start of Main, taken off the record of started screens
        org.robolectric.Shadows.shadowOf(phone).getNextStartedActivity();
    }

    static View fragmentView(MainActivity main, int tab) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
        return fragment.getView();
    }

    /** The badge (tv_red) of Main's tab. */
    static TextView badge(MainActivity main, int tab) {
        android.support.design.widget.TabLayout tabs = main.findViewById(R.id.tabLayout);
        return tabs.getTabAt(tab).getCustomView().findViewById(R.id.tv_red);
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
