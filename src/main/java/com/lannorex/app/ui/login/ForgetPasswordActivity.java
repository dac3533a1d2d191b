/*
 * Resets a forgotten password in two network calls that the button handlers trigger: first an SMS
 * code is requested for the entered phone, then the phone, code and new password are submitted.
 * The inner holder reads and validates the three input fields and builds the request body. Each
 * click handler calls the API only after the holder's checks pass. A successful code request fills
 * in the code field when the response carries one, and starts a one-second countdown on the
 * handler that keeps the resend button disabled for sixty ticks. A successful reset closes the
 * screen, and onDestroy drops any pending countdown messages.
 */
package com.lannorex.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.DialogUtils;
import com.common.utils.TimerTaskImpl;
import com.common.utils.ToastUtils;
import com.common.utils.ValidateUtil;
import com.common.widget.CustomProgressDialog;
import com.network.base.BaseObserver;
import com.network.body.FindPwdBody;
import com.network.response.SmsCode;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

//忘记密码页面//
public class ForgetPasswordActivity extends BaseActivity {
    public static Intent newIntent(Context context) {
        return new Intent(context, ForgetPasswordActivity.class);
    }

    private ForgetPwdHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        holder = new ForgetPwdHolder(this);
    }

    public void onClickFinish(View view) {
        // Validation toasts the first failing field itself, so a false result needs no further
        // message here.
        if (holder.isConfirmInfo()) {
            postFindPwd();
        }
    }

    /**
     * 找回密码的接口调用
     */
    private void postFindPwd() {
        // The dialog is handed to the observer together with the activity. The request runs on the
        // io scheduler and its result comes back on the main thread, so the toast and finish() can
        // touch the UI.
        CustomProgressDialog progressDialog = DialogUtils.create(this);
        ApiService.getInstance().getApiInterface().getFindPassword(holder.getFindPwdBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, progressDialog) {
                    @Override
                    public void onSuccess(Object findPassword) {
                        ToastUtils.show(getActivity(), "重置密码成功");
                        // Closes only this screen, which returns the user to whatever activity
                        // started it.
                        ForgetPasswordActivity.this.finish();
                    }
                });
    }

    public void onClickGetSmsCode(View view) {
        if (holder.isConfirmPhone()) {
            getSmsCode();
        }
    }

    /**
     * 找回密码的获取验证码接口调用
     */
    private void getSmsCode() {
        CustomProgressDialog dialog = DialogUtils.create(this);
        ApiService.getInstance().getApiInterface().getFindSmsCode(holder.getPhone())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SmsCode>(this, dialog) {
                    @Override
                    public void onSuccess(SmsCode smsCode) {
                        // The server may send the code back. When it does, the field is filled so
                        // the user need not type it; a null response or an empty code leaves the
                        // field as typed.
                        if (smsCode != null && !TextUtils.isEmpty(smsCode.code)) {
                            holder.etSmsCode.setText(smsCode.code);
                        }
                        ToastUtils.show(getActivity(), "验证码已发送");
                        // Starts the countdown. Each tick message re-posts itself, so this one
                        // message drives the whole sixty-second cycle.
                        handler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * Looks up the form views once, at construction, which relies on setContentView having already
     * run in onCreate.
     */
    private class ForgetPwdHolder extends ToolbarFinder {
        private AppCompatEditText etPhone = (AppCompatEditText) findViewById(R.id.et_phone);
        private AppCompatEditText etPassword = (AppCompatEditText) findViewById(R.id.et_password);
        private AppCompatEditText etSmsCode = (AppCompatEditText) findViewById(R.id.et_smsCode);
        private TextView tvGetSmsCode = (TextView) findViewById(R.id.tv_getSmsCode);

        ForgetPwdHolder(Activity activity) {
            super(activity);
        }

        String getPhone() {
            return etPhone.getEditableText().toString();
        }

        String getPassword() {
            return etPassword.getEditableText().toString();
        }

        String getSmsCode() {
            return etSmsCode.getEditableText().toString();
        }

        /**
         * Emptiness is checked first, so an empty field gets its own message instead of the format
         * error from ValidateUtil.
         */
        boolean isConfirmPhone() {
            if (TextUtils.isEmpty(getPhone())) {
                ToastUtils.show(getActivity(), "请输入手机号");
                return false;
            } else if (!ValidateUtil.checkIsPhone(getPhone())) {
                ToastUtils.show(getActivity(), "请输入正确的手机号");
                return false;
            }
            return true;
        }

        /**
         * The phone checks run first, then the code and the password in that order, and only the
         * first failure is toasted. For example, the five-character password abc12 passes the
         * empty check but fails the six-character minimum.
         */
        boolean isConfirmInfo() {
            if (!isConfirmPhone()) {
                return false;
            } else if (TextUtils.isEmpty(getSmsCode())) {
                ToastUtils.show(getActivity(), "请输入验证码");
                return false;
            } else if (TextUtils.isEmpty(getPassword())) {
                ToastUtils.show(getActivity(), "请输入密码");
                return false;
            } else if (getPassword().length() < 6) {
                ToastUtils.show(getActivity(), "密码至少为6位");
                return false;
            }
            return true;
        }

        FindPwdBody getFindPwdBody() {
            FindPwdBody body = new FindPwdBody();
            body.mobile = getPhone();
            body.newPassword = getPassword();
            body.verificationCode = getSmsCode();
            return body;
        }
    }

    /**
     * Seconds left in the resend countdown. It is decremented before display, so the first tick
     * shows 59, and it is restored to 60 once it reaches zero.
     */
    private int count = 60;

    private boolean click = false;

    /**
     * Each message with what equal to 1 takes one second off, keeps the button disabled and
     * greyed, and schedules the next tick 1000 ms later. After sixty ticks count is 0, so the next
     * message resets it to 60 and re-enables the button in its active colour instead of scheduling
     * again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (count > 0) {
                    count--;
                    holder.tvGetSmsCode.setText("重获验证码(" + count + ")");
                    holder.tvGetSmsCode.setEnabled(false);
                    handler.sendEmptyMessageDelayed(1, 1000);
                    holder.tvGetSmsCode.setTextColor(getResources().getColor(R.color.color_a5a5a5));

                } else {
                    count = 60;
                    holder.tvGetSmsCode.setText("重获验证码");
                    holder.tvGetSmsCode.setEnabled(true);
                    holder.tvGetSmsCode.setTextColor(getResources().getColor(R.color.color_f14a3d));
                }
            }
        }
    };

    private TimerTaskImpl timerTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every queued callback and message stops a pending tick from reaching the
        // holder's views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (timerTask != null)
            timerTask.stop();
    }

}
