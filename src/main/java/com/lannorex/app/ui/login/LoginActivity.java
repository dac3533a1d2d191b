/*
 * Landing screen that offers phone login or registration while cross-fading three background
 * images in an endless loop. Two shared animations alternate on the front image view. One listener
 * class, working from the shared position index and isIn flag, swaps images between runs so that
 * each fade-out reveals the next picture. The screen subscribes to the event bus so that a
 * LoginEvent posted after a successful login closes it. Two back presses within two seconds exit
 * the app.
 */
package com.lannorex.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.common.base.BaseActivity;
import com.common.base.BaseViewFinder;
import com.common.utils.AppCompat;
import com.common.utils.AppManager;
import com.common.utils.ToastUtils;
import com.common.utils.UiCompat;
import com.lannorex.app.R;
import com.lannorex.app.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    private LoginHolder holder;

    private int[] imagesId = {
            R.drawable.login_bg_1,
            R.drawable.login_bg_2,
            R.drawable.login_bg_3};

    private Animation animationOut;
    private Animation animationIn;
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiCompat.setImageTransparent(this);
        setContentView(R.layout.activity_login);
        holder = new LoginHolder(this);
        // Paired with unregister in onDestroy; without that pairing the bus would keep a reference
        // to the destroyed activity and go on delivering events to it.
        EventBus.getDefault().register(this);
        animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_anim_out);
        animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_anim_in);
        holder.startAnim();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onClick2Login(View view) {
        AppCompat.startActivity(this, LoginPhoneActivity.newIntent(this));
    }

    public void onClick2Register(View view) {
        AppCompat.startActivity(this, RegisterOneActivity.newIntent(this));
    }

    private class LoginHolder extends BaseViewFinder {
        private ImageView ivImage1 = (ImageView) findViewById(R.id.iv_image1);
        private ImageView ivImage2 = (ImageView) findViewById(R.id.iv_image2);

        LoginHolder(Activity activity) {
            super(activity);
        }

        /**
         * Only the first fade-out is started here. The listeners chain every later animation, so
         * both must be attached for the loop to continue.
         */
        void startAnim() {
            ivImage1.startAnimation(animationOut);
            animationOut.setAnimationListener(new AnimationListenerImpl());
            animationIn.setAnimationListener(new AnimationListenerImpl());
        }
    }

    /**
     * True while the fade-in runs. It tells the shared listener which of the two animations a
     * callback belongs to.
     */
    private boolean isIn;

    private class AnimationListenerImpl implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            // The index advances only when a fade-out starts, and the new image is loaded into the
            // back view, cycling 0, 1, 2, 0. For example, position 2 wraps to 0 and login_bg_1
            // goes behind.
            if (!isIn) {
                if (position < 2) {
                    position++;
                } else if (position == 2) {
                    position = 0;
                }
                holder.ivImage2.setImageResource(imagesId[position]);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // After a fade-in, the front image fades out again. After a fade-out, the front view
            // takes the same image already shown behind it and then fades back in, so the swap is
            // not visible.
            if (isIn) {
                isIn = false;
                holder.ivImage1.startAnimation(animationOut);
            } else {
                holder.ivImage1.setImageResource(imagesId[position]);
                isIn = true;
                holder.ivImage1.startAnimation(animationIn);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private long firstTime;

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // firstTime starts at 0, so the first press always only shows the hint. A second press
        // within 2000 ms of the recorded time exits through AppManager.
        if (secondTime - firstTime > 2000) {
            firstTime = secondTime;
            ToastUtils.show(this, this.getString(R.string.try_again_exit));
        } else {
            AppManager.getAppManager().AppExit(this);
        }
    }
}
