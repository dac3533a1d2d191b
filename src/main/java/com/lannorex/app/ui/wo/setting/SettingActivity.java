/*
 * Settings screen that opens the About, legal terms and change password screens and handles
 * logging out. Logging out goes through a confirmation dialog. Only on confirm does it clear the
 * user session, unbind push, open the login screen and finish itself, so cancelling leaves the
 * session untouched.
 */
package com.lannorex.app.ui.wo.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.common.widget.CustomDialog;
import com.network.user.User;
import com.lannorex.app.R;
import com.lannorex.app.jpush.JpushManger;
import com.lannorex.app.ui.login.ChangePasswordActivity;
import com.lannorex.app.ui.login.LoginActivity;

public class SettingActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        new SettingHolder(this);
    }


    /**
     * Has the android:onClick signature. It only builds and shows the dialog; the logout work runs
     * in the confirm listener.
     */
    public void onClickLoginOut(View view) {
        new CustomDialog.Builder(this)
                .setMessage("是否退出登录")
                .setConfirmListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, View view) {
                        // The session is cleared and push is unbound before the login screen
                        // starts. finish() then closes this settings screen so it is not left open
                        // behind login.
                        User.getInstance().loginOut();
                        JpushManger.unBindingJPush(SettingActivity.this);
                        // getActivity() comes from the base class and is called here because plain
                        // this would refer to the anonymous listener.
                        AppCompat.startActivity(getActivity(),
                                LoginActivity.newIntent(getActivity()));
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * Each navigation handler starts its target through that screen's newIntent factory and leaves
     * this screen open underneath.
     */
    public void onClick2About(View view) {
        AppCompat.startActivity(this, AboutActivity.newIntent(this));
    }

    public void onClick2Agreement(View view) {
        AppCompat.startActivity(this, AgreementListActivity.newIntent(this));
    }

    public void onClick2ChangePwd(View view) {
        AppCompat.startActivity(this, ChangePasswordActivity.newIntent(this));
    }

    private class SettingHolder extends ToolbarFinder {

        SettingHolder(Activity activity) {
            super(activity);
            initTab(getTextView("设置"));
        }
    }

}
