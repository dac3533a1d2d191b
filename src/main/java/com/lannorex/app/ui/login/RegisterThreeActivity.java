/*
 * Third registration step: it collects a password twice, checks it, and posts it with the phone
 * number from the intent and the JPush registration ID. onCreate must run first, because it reads
 * the registration ID and the phone that getRegisterBody later puts into the request. When the
 * server answers with success, it posts a RegisterEvent so earlier registration screens can close.
 * It then binds push using the phone, opens BindingStudentActivity with the returned user id and
 * finishes. A separate click handler opens the agreement page in a web view.
 */
package com.lannorex.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.common.activity.WebViewActivity;
import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.common.utils.DialogUtils;
import com.common.utils.ToastUtils;
import com.common.widget.CustomProgressDialog;
import com.network.base.BaseObserver;
import com.network.base.BaseUrlConfig;
import com.network.body.RegisterBody;
import com.network.response.Register;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.event.RegisterEvent;
import com.lannorex.app.jpush.JpushManger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class RegisterThreeActivity extends BaseActivity {

    private static final String TAG = "RegisterThreeActivity";
    private RegisterThreeHolder holder;
    private String registrationID;
    private String phone;

    /**
     * Stores the phone under the same key onCreate reads it back from. The caller must pass the
     * number the earlier step verified, because it goes unchanged into the register request.
     */
    public static Intent newIntent(Context context, String phone) {
        return new Intent(context, RegisterThreeActivity.class).putExtra("intent_data_key", phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_three);
        // Read only once, here. If push registration has not completed yet, the value may be
        // empty, and that empty value is what gets sent with the request.
        registrationID = JPushInterface.getRegistrationID(this);
        Log.e(TAG, "onCreate: ------>" + registrationID + "<------");
        holder = new RegisterThreeHolder(this);
        phone = getIntent().getStringExtra("intent_data_key");
    }

    /**
     * Posts only when every local password check passes; each failing check has already shown its
     * own toast.
     */
    public void onClick2Submit(View view) {
        if (holder.isConfirmInfo()) {
            postRegister();
        }
    }

    /**
     * The progress dialog is handed to BaseObserver, which handles showing and dismissing it. The
     * request runs on the io scheduler and the callback on the main thread, so the callback can
     * touch views and start activities.
     */
    private void postRegister() {
        CustomProgressDialog dialog = DialogUtils.create(this);
        ApiService.getInstance()
                .getApiInterface()
                .register(holder.getRegisterBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Register>(this, dialog) {
                    @Override
                    public void onSuccess(Register register) {
                        // Posted before finish, so subscribers such as RegisterTwoActivity close
                        // themselves and the back stack does not return into the registration
                        // flow.
                        EventBus.getDefault().post(new RegisterEvent());
                        JpushManger.bindingJPush(getApplicationContext(), "", phone);
                        AppCompat.startActivity(RegisterThreeActivity.this.getActivity(), BindingStudentActivity.newIntent(RegisterThreeActivity.this.getActivity(), register.appUserId));
                        finish();
                    }
                });
    }

    private class RegisterThreeHolder extends ToolbarFinder {
        private AppCompatEditText etPasswrod;
        private AppCompatEditText etPassword2;

        RegisterThreeHolder(Activity activity) {
            super(activity);
            initTab(getTextView("注册"));
            etPasswrod = (AppCompatEditText) findViewById(R.id.et_password);
            etPassword2 = (AppCompatEditText) findViewById(R.id.et_password2);
        }

        String getPassword() {
            return etPasswrod.getEditableText().toString();
        }

        String getPassword2() {
            return etPassword2.getEditableText().toString();
        }

        /**
         * Runs the checks in a fixed order and stops at the first failure, so only one toast
         * shows: empty password, fewer than 6 characters, empty confirmation, then mismatch. For
         * example, "abc12" fails on length before the confirmation is looked at, while "abc123"
         * with confirmation "abc124" passes the first three checks and fails on equality.
         */
        boolean isConfirmInfo() {
            if (TextUtils.isEmpty(getPassword())) {
                ToastUtils.show(RegisterThreeActivity.this.getActivity(), "请输入密码");
                return false;
            }
            if (getPassword().length() < 6) {
                ToastUtils.show(RegisterThreeActivity.this.getActivity(), "密码至少为6位");
                return false;
            }
            if (TextUtils.isEmpty(getPassword2())) {
                ToastUtils.show(RegisterThreeActivity.this.getActivity(), "请再次输入密码");
                return false;
            }
            if (!TextUtils.equals(getPassword(), getPassword2())) {
                ToastUtils.show(RegisterThreeActivity.this.getActivity(), "两次输入的密码不一致");
                return false;
            }
            return true;
        }

        RegisterBody getRegisterBody() {
            // Reads the outer activity's phone and registrationID, so it gives a complete body
            // only after onCreate has set both.
            return new RegisterBody(getPassword(), phone, registrationID);
        }
    }

    public void onClick2RegisterAgreement(View view) {
        //托管点餐协议
        AppCompat.startActivity(this, WebViewActivity.newIntent(this, new WebViewActivity.WebData("托管点餐协议", BaseUrlConfig.HTML_TRUSTEESHIP)));
    }
}
