/*
 * Second registration step: it shows the masked phone number, takes an SMS code (optionally
 * pre-filled from the intent) and checks it with the server before opening RegisterThreeActivity
 * with the same phone. A main-thread Handler drives a 60-second countdown on the resend label. The
 * countdown starts in onCreate and again after each successful resend. The activity subscribes to
 * EventBus in onCreate and finishes when a RegisterEvent arrives, so it stays open behind step
 * three until registration succeeds. onDestroy unregisters from the bus and clears pending handler
 * messages.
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
import com.common.utils.AppCompat;
import com.common.utils.DialogUtils;
import com.common.utils.TimerTaskImpl;
import com.common.utils.ToastUtils;
import com.common.widget.CustomProgressDialog;
import com.network.base.BaseObserver;
import com.network.body.SmsVerityBody;
import com.network.response.SmsCode;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.event.RegisterEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterTwoActivity extends BaseActivity {


    private String phone;
    private RegisterTwoHolder holder;
    private TimerTaskImpl timerTask;
    /**
     * Seconds left on the resend countdown. The handler decrements it once per tick and resets it
     * to 60 when it reaches zero.
     */
    private int count = 60;


    public static Intent newIntent(Context context, String phone, String smsCode) {
        return new Intent(context, RegisterTwoActivity.class).putExtra("intent_data_key", phone).putExtra("intent_data_key_two", smsCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two);
        holder = new RegisterTwoHolder(this);
        // Registered here and unregistered in onDestroy; keeping the two paired stops the bus from
        // holding on to a destroyed activity.
        EventBus.getDefault().register(this);
        startTimerTask();
        phone = getIntent().getStringExtra("intent_data_key");
        String smsCode = getIntent().getStringExtra("intent_data_key_two");
        if (!TextUtils.isEmpty(smsCode)) {
            holder.etSmsCode.setText(smsCode);
        }

        // phone must be non-null and at least seven characters long here, because getPhoneStar
        // slices it.
        holder.tvPhone.setText(String.format("短信已发送至%s", getPhoneStar(phone)));
    }

    /**
     * Keeps the first three and the last four characters with four asterisks between them, e.g.
     * "12345678901" becomes "123****8901". A shorter input makes substring throw.
     */
    private String getPhoneStar(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
    }

    private class RegisterTwoHolder extends ToolbarFinder {

        private TextView tvPhone;
        private AppCompatEditText etSmsCode;
        private TextView tvGetSmsCode;

        RegisterTwoHolder(Activity activity) {
            super(activity);
            initTab(getTextView("注册"));
            tvPhone = (TextView) findViewById(R.id.tv_phone);
            etSmsCode = (AppCompatEditText) findViewById(R.id.et_smsCode);
            tvGetSmsCode = (TextView) findViewById(R.id.tv_getSmsCode);
        }

        String getSmsCode() {
            return etSmsCode.getEditableText().toString();
        }

        boolean isConfirmInfo() {
            if (TextUtils.isEmpty(getSmsCode())) {
                ToastUtils.show(RegisterTwoActivity.this.getActivity(), "请输入验证码");
                return false;
            }
            return true;
        }

        SmsVerityBody getSmsVerityBody() {
            return new SmsVerityBody(getSmsCode(), phone);
        }
    }

    public void onClick2SubmitSmsCode(View view) {
        if (holder.isConfirmInfo()) {
            postSmsVerity();
        }
    }

    private void postSmsVerity() {
        CustomProgressDialog dialog = DialogUtils.create(this);
        ApiService.getInstance()
                .getApiInterface()
                .postSmsVerity(holder.getSmsVerityBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, dialog) {
                    @Override
                    public void onSuccess(Object o) {
                        // This activity does not finish here. It waits for a RegisterEvent from
                        // step three, so going back from the password screen returns to the code
                        // screen.
                        AppCompat.startActivity(RegisterTwoActivity.this.getActivity(), RegisterThreeActivity.newIntent(RegisterTwoActivity.this.getActivity(), phone));
                    }
                });
    }


    private void startTimerTask() {
        handler.sendEmptyMessage(1);
    }

    private boolean click = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each what==1 message is one tick. While count is positive, the tick decrements it,
            // shows the remaining seconds, greys out and disables the resend label, and schedules
            // the next tick 1000 ms later. Starting from 60, the label shows 59 down to 0. The
            // tick after 0 takes the else branch, restores 60 and re-enables the label in the
            // active colour, about 60 seconds after the start.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(RegisterEvent event) {
        finish();
    }

    public void onClickGetSmsCode(View view) {
        getSmsCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the pending delayed tick, which would otherwise keep firing and touch the views of
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (timerTask != null) {
            timerTask.stop();
        }
    }

    private void getSmsCode() {
        CustomProgressDialog dialog = DialogUtils.create(this);
        ApiService.getInstance()
                .getApiInterface()
                .getSmsCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SmsCode>(this, dialog) {
                    @Override
                    public void onSuccess(SmsCode smsCode) {
                        ToastUtils.show(RegisterTwoActivity.this.getActivity(), "验证码已发送");
                        // Restarts the countdown only after the server has accepted the resend, so
                        // a failed request leaves the label enabled for another try.
                        startTimerTask();
                    }
                });
    }
}
