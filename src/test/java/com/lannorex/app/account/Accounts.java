package com.lannorex.app.account;

import android.content.Intent;

import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.ui.login.LoginPhoneActivity;
import com.network.body.RegisterBody;

import org.robolectric.Robolectric;

import static com.lannorex.app.AppTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the account tests. */
final class Accounts {
    static final String PHONE = "13800138000";
    static final String PASSWORD = "123456";

    private Accounts() {
    }

    /** Types the phone and password into the phone-login screen, logs in and returns the screen opened next. */
    static Intent login(String phone, String password) {
        LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        type(activity, R.id.et_phone, phone);
        type(activity, R.id.et_password, password);
        activity.onClickLogin(null);
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    /** An account with no student bound, made through the server as a finished registration would leave it. */
    static void registerUnbound(String phone, String password) {
        ApiService.getInstance().getApiInterface().getSmsCode(phone).blockingFirst();
        ApiService.getInstance().getApiInterface().register(new RegisterBody(password, phone, "")).blockingFirst();
    }
}
