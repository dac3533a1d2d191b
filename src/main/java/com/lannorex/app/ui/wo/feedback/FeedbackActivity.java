/*
 * Collects free-text feedback and submits it. A text watcher keeps a live character count and
 * caches the length in a field. onClickSubmit checks that cached length before loadData posts the
 * text with the user's token, and a successful response shows a thank-you toast and closes the
 * screen. The edit text and the counter are activity fields assigned by the inner holder, so the
 * holder must be created before the watcher is attached.
 */
package com.lannorex.app.ui.wo.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.ToastUtils;
import com.network.base.BaseObserver;
import com.network.body.FeedBackBody;
import com.network.response.FeedBack;
import com.network.response.FeedbackInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FeedbackActivity extends BaseActivity {

    private static final String TAG="FeedbackActivity";
    private FeedbackHolder holder;
    private int length=0;
    public static Intent newIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    private AppCompatEditText etFeedback;
    private TextView tvNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        holder = new FeedbackHolder(this);
        etFeedback.addTextChangedListener(new TextWatcher() {//最多输入300字数
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Updates the counter as "n/300" after every edit, so 12 characters show "12/300".
            // From 300 characters upward, each further edit also shows the limit toast. This only
            // warns; nothing here trims the text.
            @Override
            public void afterTextChanged(Editable s) {
                length=s.length();
                tvNum.setText(String.valueOf(s.length())+"/300");
                if (s.length()>=300){
                    Toast.makeText(getApplicationContext(),"最多只能输入300字符",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * An empty field gets its own message first. Otherwise fewer than 10 characters, such as a
     * length of 9, is rejected, and 10 or more goes on to submit.
     */
    public void onClickSubmit(View view) {
        if (etFeedback.getText().toString().isEmpty()){
            ToastUtils.show(this,"反馈内容不能为空");
        }else {
            if (length < 10){
                ToastUtils.show(this,"请输入至少10个字");
            }else {
                loadData();
            }

        }

    }

    private void loadData() {
        Log.e(TAG, "loadData: "+etFeedback.getText().toString() );
        ApiService.getInstance().getApiInterface()
                .getFeedBack(User.getInstance().getToken(),
                        new FeedBackBody(etFeedback.getText().toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<FeedbackInfo<FeedBack>>() {
                    @Override
                    public void onSuccess(FeedbackInfo<FeedBack> feedBack) {
                        ToastUtils.show(getApplicationContext(),"提交成功，感谢您的宝贵意见~");
                        finish();
                    }
                });
    }

    /**
     * Sets the toolbar title and assigns the activity's etFeedback and tvNum fields rather than
     * fields of its own.
     */
    private class FeedbackHolder extends ToolbarFinder{

        FeedbackHolder(Activity activity) {
            super(activity);
            initTab(getTextView("意见反馈"));
            etFeedback = findViewById(R.id.et_feedback);
            tvNum=findViewById(R.id.tv_num);
        }
    }
}
