/*
 * First registration step: validates a phone number, requests an SMS code for it, and moves on to
 * the second step with the phone and any code the server returned. A per-instance flag blocks new
 * code requests for sixty seconds after a successful one. The screen joins the event bus in
 * onCreate, leaves it in onDestroy, and closes itself when a RegisterEvent arrives.
 */
package com.lannorex.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.common.utils.DialogUtils;
import com.common.utils.ToastUtils;
import com.common.utils.ValidateUtil;
import com.common.widget.CustomProgressDialog;
import com.network.base.BaseObserver;
import com.network.response.SmsCode;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.event.RegisterEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册第一步页面
 */
public class RegisterOneActivity extends BaseActivity {
    public static Intent newIntent(Context context) {
        return new Intent(context, RegisterOneActivity.class);
    }

    private RegisterOneHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_one);
        holder = new RegisterOneHolder(this);
        EventBus.getDefault().register(this);
    }

    private class RegisterOneHolder extends ToolbarFinder {
        private AppCompatEditText etPhone;

        RegisterOneHolder(Activity activity) {
            super(activity);
            initTab(getTextView("注册"));
            etPhone = (AppCompatEditText) findViewById(R.id.et_phone);
        }

        String getPhone() {
            return etPhone.getEditableText().toString();
        }

        boolean isConfirmInfo() {
            if (TextUtils.isEmpty(getPhone())) {
                ToastUtils.show(getActivity(), "请输入手机号");
                return false;
            } else if (!ValidateUtil.checkIsPhone(getPhone())) {
                ToastUtils.show(getActivity(), "请输入正确的手机号");
                return false;
            }
            return true;
        }
    }

    /**
     * Cleared only by a successful code request and set back by a delayed task sixty seconds
     * later. It is not saved, so a new instance of the screen starts out allowing requests.
     */
    private boolean isNextGetSms = true;

    public void onClick2GetSmsCode(View view) {
        if (holder.isConfirmInfo()) {
            // Validation runs first, so an invalid phone gets its own message even during the
            // wait.
            if (!isNextGetSms) {
                ToastUtils.show(getActivity(), "你操作过于频繁，请稍后重试");
            } else {
                getSmsCode();
            }
        }
    }

    private void getSmsCode() {
        CustomProgressDialog dialog = DialogUtils.create(this);
        ApiService.getInstance().getApiInterface().getSmsCode(holder.getPhone()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SmsCode>(this, dialog) {
                    @Override
                    public void onSuccess(SmsCode smsCode) {
                        // The flag is set only in onSuccess, so a failed request leaves the user
                        // free to retry at once; the delay of 1000 * 60 is 60000 ms.
                        isNextGetSms = false;
                        new Handler().postDelayed(new Runnable() {//60秒后才允许再次获取验证码
                            @Override
                            public void run() {
                                isNextGetSms = true;
                            }
                        }, 1000 * 60);
                        ToastUtils.show(getActivity(), "验证码已发送");
                        // When the response is null, an empty string is passed as the code. The
                        // phone is read from the field again at this point, so the next step
                        // receives the field's text as it is when the response arrives.
                        AppCompat.startActivity(getActivity(), RegisterTwoActivity.newIntent(getActivity(), holder.getPhone(), smsCode != null ? smsCode.code : ""));
                    }
                });
    }

    /**
     * Lets a later registration step close this screen by posting RegisterEvent. Delivery is on
     * the main thread, so finish() runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(RegisterEvent event) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
