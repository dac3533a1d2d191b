/*
 * Launch screen that opens MainActivity when User reports a logged-in session and LoginActivity
 * otherwise, then finishes so it does not stay on the back stack.
 */
package com.lannorex.app.ui;

import android.os.Bundle;

import com.common.base.BaseActivity;
import com.common.utils.AppCompat;
import com.network.user.User;
import com.lannorex.app.ui.login.LoginActivity;

public class LoadingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (User.getInstance().isLogin()){
            AppCompat.startActivity(this, MainActivity.newIntent(this));
        }else {
            AppCompat.startActivity(this, LoginActivity.newIntent(this));
        }
        finish();
    }
}
