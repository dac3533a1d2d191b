/*
 * Lets a signed-in user change their password. The holder reads three password fields, validates
 * them locally and builds a ChangePwdBody, which is posted with the current user token. The
 * activity closes only after the server reports success.
 */
package com.lannorex.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.DialogUtils;
import com.common.utils.ToastUtils;
import com.common.widget.CustomProgressDialog;
import com.network.base.BaseObserver;
import com.network.body.ChangePwdBody;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChangePasswordActivity extends BaseActivity {

    private ChangePwdHolder holder;

    public static Intent newIntent(Context context) {
        return new Intent(context, ChangePasswordActivity.class);
    }

    /**
     * Wraps the old, new and confirmation password fields. The old password is only checked for
     * being non-empty, never for length.
     */
    private class ChangePwdHolder extends ToolbarFinder {
        private AppCompatEditText etPwdOld;
        private AppCompatEditText etPwdNew;
        private AppCompatEditText etPwdNew2;

        ChangePwdHolder(Activity activity) {
            super(activity);
            initTab(getTextView("修改密码"));
            etPwdOld = (AppCompatEditText) findViewById(R.id.et_password_old);
            etPwdNew = (AppCompatEditText) findViewById(R.id.et_password_new);
            etPwdNew2 = (AppCompatEditText) findViewById(R.id.et_password_new2);
        }

        String getOldPassword() {
            return etPwdOld.getEditableText().toString();
        }

        String getPassword() {
            return etPwdNew.getEditableText().toString();
        }

        String getPassword2() {
            return etPwdNew2.getEditableText().toString();
        }

        /**
         * Checks run in order and stop at the first failure: old password present, new password
         * present and at least 6 characters, confirmation present and equal to the new one. For
         * example, a new password "abc12" fails the length check, and "abcdef" with confirmation
         * "abcdeF" fails the match check because TextUtils.equals compares exactly.
         */
        boolean isConfirmInfo() {
            if (TextUtils.isEmpty(getOldPassword())) {
                ToastUtils.show(ChangePasswordActivity.this.getActivity(), "请输入旧密码");
                return false;
            } else if (TextUtils.isEmpty(getPassword())) {
                ToastUtils.show(ChangePasswordActivity.this.getActivity(), "请输入新密码");
                return false;
            } else if (getPassword().length() < 6) {
                ToastUtils.show(ChangePasswordActivity.this.getActivity(), "新密码至少为6位");
                return false;
            } else if (TextUtils.isEmpty(getPassword2())) {
                ToastUtils.show(ChangePasswordActivity.this.getActivity(), "请再次输入新密码");
                return false;
            } else if (!TextUtils.equals(getPassword(), getPassword2())) {
                ToastUtils.show(ChangePasswordActivity.this.getActivity(), "两次输入的新密码不一致");
                return false;
            }
            return true;
        }

        /**
         * Only the old and new passwords are sent; the confirmation field serves local validation
         * alone.
         */
        ChangePwdBody getChangePwdBody() {
            ChangePwdBody changePwdBody = new ChangePwdBody();
            changePwdBody.newPassWord = getPassword();
            changePwdBody.oldPassWord = getOldPassword();
            return changePwdBody;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        holder = new ChangePwdHolder(this);
    }

    public void onClickSubmit(View v) {
        if (holder.isConfirmInfo()) {
            changePwd();
        }
    }

    /**
     * The progress dialog goes to BaseObserver together with this activity, and this method never
     * dismisses it itself.
     */
    private void changePwd() {
        CustomProgressDialog dialog = DialogUtils.create(this);
        // The token is read from the User singleton at call time, so this screen expects a
        // logged-in user. The body is rebuilt from the fields on every submit.
        ApiService.getInstance().getApiInterface().postChangePwd(User.getInstance().getToken(), holder.getChangePwdBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, dialog) {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show(getActivity(), "密码修改成功");
                        // The activity finishes only on success, so after a failed request the
                        // typed values stay on screen and the user can retry.
                        finish();
                    }
                });
    }
}
