/*
 * Final step of binding a student when the server asks for a card number. The intent brings in the
 * BindingBody already filled by BindingStudentActivity and an optional Login. The user types a
 * card number, which is added to that body before it is posted again. On success the Login decides
 * the route: without one the user goes to LoginPhoneActivity, and with one the session is stored
 * and MainActivity opens. A second button opens a customer-service web page.
 */
package com.lannorex.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.common.activity.WebViewActivity;
import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.common.utils.DialogUtils;
import com.common.utils.ToastUtils;
import com.common.widget.CustomProgressDialog;
import com.network.base.BaseObserver;
import com.network.body.BindingBody;
import com.network.response.Login;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.event.LoginEvent;
import com.lannorex.app.ui.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class BindingCardActivity extends BaseActivity {

    private BindingCardHolder holder;
    /**
     * Request body carried over from the previous screen. binding() writes cardNumber into this
     * same object, so repeated taps resend it with the latest number typed.
     */
    private BindingBody bindingBody;
    /**
     * May be null when the caller passed no login, and that null selects the phone-login route
     * after a successful binding.
     */
    private Login login;

    /**
     * Both extras are read back in onCreate with getParcelableExtra under these same two keys, so
     * both values must be Parcelable.
     */
    public static Intent newIntent(Context context, BindingBody bindingBody, Login login) {
        return new Intent(context, BindingCardActivity.class)
                .putExtra("intent_data_key", bindingBody)
                .putExtra("intent_data_key_two", login);
    }

    private class BindingCardHolder extends ToolbarFinder {
        private AppCompatEditText etCardNum;

        BindingCardHolder(Activity activity) {
            super(activity);
            initTab(getTextView("绑定卡号"));
            etCardNum = (AppCompatEditText) findViewById(R.id.et_card_num);
        }

        String getCardNum() {
            return etCardNum.getEditableText().toString();
        }

        /**
         * Only an empty string is rejected. A whitespace-only number passes because
         * TextUtils.isEmpty("  ") is false, and it is sent as typed.
         */
        boolean isConfirmInfo() {
            if (TextUtils.isEmpty(getCardNum())) {
                ToastUtils.show(BindingCardActivity.this.getActivity(), "请输入卡号");
                return false;
            }
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_card);
        holder = new BindingCardHolder(this);
        bindingBody = getIntent().getParcelableExtra("intent_data_key");
        login = getIntent().getParcelableExtra("intent_data_key_two");
    }

    public void onClickBinding(View v) {
        if (holder.isConfirmInfo()) {
            binding();
        }
    }

    private void binding() {
        CustomProgressDialog dialog = DialogUtils.create(this);
        // The card number is copied in just before posting, so the request always carries what the
        // field holds at tap time.
        bindingBody.cardNumber = holder.getCardNum();
        ApiService.getInstance().getApiInterface().postBindingStudent(bindingBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, dialog) {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show(getActivity(), "绑定成功");
                        // With a Login present, LoginEvent is posted before anything else, so
                        // subscribers such as BindingStudentActivity finish themselves. The
                        // session is then stored and the main screen opened.
                        if (login == null) {
                            AppCompat.startActivity(getActivity(), LoginPhoneActivity.newIntent(getActivity()));
                            finish();
                        } else {
                            EventBus.getDefault().post(new LoginEvent());
                            User.getInstance().login(login);
                            AppCompat.startActivity(getActivity(), MainActivity.newIntent(getActivity()));
                            finish();
                        }
                    }
                });
    }

    /**
     * Opens the customer-service chat in the shared WebViewActivity. The page address is fixed in
     * code rather than taken from the intent.
     */
    public void onClick2Customer(View v) {
        AppCompat.startActivity(
                getActivity(),
                WebViewActivity.newIntent(getActivity(), new WebViewActivity.WebData(
                        "客服",
                        "https://ziker-talk.yun.pingan.com/appIm?style=H5&channel=APPIM&authorizerAppid=YOUR_AUTHORIZER_APP_ID&eid=YOUR_EID"))
        );
    }
}
