/*
 * Signs a user in with phone number and password, and sends along the device's push registration
 * ID, which is read in onCreate. The holder validates the fields, toggles password visibility and
 * builds the request body. On success, the response decides the route. A user already bound to a
 * student is stored in the User singleton and in preferences, bound for push by school ID and
 * phone, and sent to the main screen, and a LoginEvent is posted to close the landing screen. Any
 * other user is sent to bind a student. Either way this screen finishes.
 */
package com.lannorex.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.common.utils.DialogUtils;
import com.common.utils.EditViewUtils;
import com.common.utils.ToastUtils;
import com.common.utils.ValidateUtil;
import com.common.widget.CustomProgressDialog;
import com.network.base.BaseObserver;
import com.network.body.LoginBody;
import com.network.response.Login;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.event.LoginEvent;
import com.lannorex.app.jpush.JpushManger;
import com.lannorex.app.ui.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号登录页面
 */
public class LoginPhoneActivity extends BaseActivity {
    public static Intent newIntent(Context context) {
        return new Intent(context, LoginPhoneActivity.class);
    }

    private LoginPhoneHolder holder;
    /**
     * Set in onCreate before the holder exists, and read later by getLoginBody when the request is
     * built.
     */
    private String registrationID;

    private static final String TAG = "LoginPhoneActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        //获取极光的注册ID
        registrationID = JPushInterface.getRegistrationID(this);
        Log.e(TAG, "onCreate: ------>" + registrationID + "<------");
        holder = new LoginPhoneHolder(this);
    }

    private class LoginPhoneHolder extends ToolbarFinder {
        private AppCompatEditText etPhone = (AppCompatEditText) findViewById(R.id.et_phone);
        private AppCompatEditText etPassword = (AppCompatEditText) findViewById(R.id.et_password);
        private AppCompatCheckedTextView tvLookPassword = (AppCompatCheckedTextView) findViewById(R.id.tv_look_password);

        LoginPhoneHolder(Activity activity) {
            super(activity);
            init();
        }

        void init() {
            tvLookPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checked state is flipped by hand before it is read, so the branch below
                    // sees the new state. Checked shows the password as plain text; unchecked
                    // masks it again.
                    tvLookPassword.setChecked(!tvLookPassword.isChecked());
                    if (tvLookPassword.isChecked()) {//可见
                        etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    EditViewUtils.onMoveGuangBiao2End(etPassword);
                }
            });
        }

        String getPhone() {
            return etPhone.getEditableText().toString();
        }

        String getPassword() {
            return etPassword.getEditableText().toString();
        }

        /**
         * Uses the same order of checks as the reset form. Anything under six characters is
         * rejected as a wrong password before any network call; for example, a five-character
         * entry never reaches login().
         */
        boolean isConfirmInfo() {
            if (TextUtils.isEmpty(getPhone())) {
                ToastUtils.show(getActivity(), "请输入手机号");
                return false;
            } else if (!ValidateUtil.checkIsPhone(getPhone())) {
                ToastUtils.show(getActivity(), "请输入合法手机号");
                return false;
            } else if (TextUtils.isEmpty(getPassword())) {
                ToastUtils.show(getActivity(), "请输入密码");
                return false;
            } else if (getPassword().length() < 6) {
                ToastUtils.show(getActivity(), "请输入正确的密码");
                return false;
            }
            return true;
        }

        LoginBody getLoginBody() {
            return new LoginBody(getPassword(), getPhone(), registrationID);
        }
    }

    public void onClickLogin(View view) {
        if (holder.isConfirmInfo()) {
            login();
        }
    }

    private void login() {
        final CustomProgressDialog dialog = DialogUtils.create(this);
        // Runs on io and returns to the main thread, because the success branch starts activities
        // and writes preferences.
        ApiService.getInstance().getApiInterface().login(holder.getLoginBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Login>(this, dialog) {
                    @Override
                    public void onSuccess(Login login) {
                        //判断是否绑定过学生，如果绑定学生，就可以进入首页面，如果没有绑定就要先绑定了再进入首页
                        if (login.isBinding()) {
                            // Records the session in the User singleton before anything is saved
                            // or any screen is started.
                            User.getInstance().login(login);

                            //保存用户的学校ID和手机号
                            SharedPreferences preferences = getSharedPreferences("userinfo", 0);
                            // Mode 0 is MODE_PRIVATE. The school ID is concatenated with an empty
                            // string so it is stored as text, and commit writes synchronously
                            // before the push binding below.
                            SharedPreferences.Editor editor = preferences.edit();

                            editor.putString("schoolid", login.schoolId + "");
                            editor.putString("tel", login.userMobile);
                            editor.commit();

                            //绑定JPush
                            JpushManger.bindingJPush(getActivity(), login.schoolId + "", login.userMobile);

                            // The main screen starts before LoginEvent is posted and this screen
                            // finishes, so once LoginActivity receives the event no login screen
                            // is left behind.
                            AppCompat.startActivity(getActivity(), MainActivity.newIntent(getActivity()));
                            //发通知到登录的界面，关闭登录页面
                            EventBus.getDefault().post(new LoginEvent());
                            LoginPhoneActivity.this.finish();
                        } else {
                            // An unbound user is handed on with the app user ID and the whole
                            // login response, and nothing is saved locally in this branch.
                            AppCompat.startActivity(getActivity(), BindingStudentActivity.newIntent(getActivity(), login.appUserId, login));
                            //登录页面不需要关闭//
                            LoginPhoneActivity.this.finish();
                        }
                    }
                });
    }

    public void onClick2ForgetPwd(View view) {
        AppCompat.startActivity(this, ForgetPasswordActivity.newIntent(this));
    }
}
