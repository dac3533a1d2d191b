package com.lannorex.app.home;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.lannorex.app.AppTest.waitUntil;

/** Signs in the seeded account through the phone-login screen and finds views of the home screens. */
final class Home {

    /** Main after login, once the home screen shows its foods and the cart badge its count. */
    static MainActivity main() {
        AppTest.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.tv_add) != null && AppTest.badge(main, 1).isShown());
        return main;
    }

    /** The views under root (itself included) that have the given id, or, with id 0, that are of the given class. */
    static <T extends View> List<T> views(View root, int id, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (id != 0 ? root.getId() == id : type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), id, type));
        }
        return out;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The showing CustomDialog whose title or message is the given text, or null. */
    static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(com.common.R.id.common_dialog_message) != null
                    && (text.equals(text(d.getWindow().getDecorView(), com.common.R.id.common_dialog_message))
                    || text.equals(text(d.getWindow().getDecorView(), com.common.R.id.common_dialog_title)))) {
                return d;
            }
        }
        return null;
    }

    static void confirm(Dialog d) {
        d.findViewById(com.common.R.id.common_dialog_confirm).performClick();
    }
}
