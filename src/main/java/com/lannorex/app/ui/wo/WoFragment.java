/*
 * Shows the signed-in user's profile header and a menu of entries leading to other screens. The
 * view holder finds its views when the fragment initialises and wires the menu clicks at that
 * point. The profile data arrives later from a getUserInfo request made with the stored token,
 * which is fetched on an IO thread and delivered on the main thread. The request repeats whenever
 * the fragment resumes or becomes visible again. Each successful response refills the header and
 * saves the school, grade and class ids to shared preferences.
 */
package com.lannorex.app.ui.wo;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.activity.WebViewActivity;
import com.common.base.BaseFragment;
import com.common.base.BaseViewItemFinder;
import com.common.utils.AppCompat;
import com.common.utils.GlideUtil;
import com.network.base.BaseObserver;
import com.network.response.UserInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.ui.wo.feedback.FeedbackActivity;
import com.lannorex.app.ui.wo.mealcard.MealCardActivity;
import com.lannorex.app.ui.wo.order.OrderActivity;
import com.lannorex.app.ui.wo.personal.PersonalActivity;
import com.lannorex.app.ui.wo.refund.RefundRecordActivity;
import com.lannorex.app.ui.wo.setting.SettingActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WoFragment extends BaseFragment {
    private WoHolder holder;

    @Override
    protected void init(View view) {
        holder = new WoHolder(view);
    }

    /**
     * Refreshing on every resume keeps the header current after returning from another screen,
     * such as the personal page.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Hiding and showing a fragment does not call onResume, so becoming visible again triggers its
     * own reload.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        }
    }

    /**
     * Only onSuccess is overridden, so error and completion handling come from BaseObserver.
     */
    private void loadData() {
        ApiService.getInstance().getApiInterface()
                .getUserInfo(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (isAdded()) holder.initView(userInfo); // not when the screen has gone meanwhile

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wo;
    }


    private class WoHolder extends BaseViewItemFinder {
        private TextView tvName, tvAccount, tvClassName;
        private CircleImageView ivFace;
        private TextView tvMealCard, tvOrderRecord, tvExitRecord, tvFeedback, tvCustomer, tvSetting;

        WoHolder(View view) {
            super(view);
            tvName = findViewById(R.id.tv_name);
            tvAccount = findViewById(R.id.tv_account);
            tvClassName = findViewById(R.id.tv_class_name);
            ivFace = findViewById(R.id.iv_face);
            tvMealCard = findViewById(R.id.tv_meal_card);
            tvOrderRecord = findViewById(R.id.tv_order_record);
            tvExitRecord = findViewById(R.id.tv_exit_record);
            tvFeedback = findViewById(R.id.tv_feedback);
            tvCustomer = findViewById(R.id.tv_customer);
            tvSetting = findViewById(R.id.tv_setting);
            // Called last so every view field is already assigned when the click listeners are
            // attached.
            init();
        }

        /**
         * Runs on each successful load, so the avatar click listener is replaced each time and
         * always opens the personal screen with the latest UserInfo.
         */
        void initView(final UserInfo userInfo) {
            tvName.setText(userInfo.studentName);
            // Grade and class names are joined with no separator. For example, gradeName "三年级" and
            // className "2班" give "班级:三年级2班".
            tvClassName.setText(String.format("班级:%s%s", userInfo.gradeName, userInfo.className));
            tvAccount.setText(String.format("账号:%s", userInfo.userMobile));
            Glide.with(getContext())
                    .load(userInfo.userIconUrl)
                    .apply(GlideUtil.getRequestOptionsFace())
                    .into(ivFace);
            ivFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompat.startActivity(getActivity(), PersonalActivity.newIntent(getActivity(), userInfo));
                }
            });
            // The ids go to the private "userInFo" preferences file, so anything reading them must
            // use the same file name and keys. commit() writes synchronously on the main thread,
            // unlike apply().
            SharedPreferences preferences = getActivity().getSharedPreferences("userInFo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("schoolId",userInfo.schoolId);
            editor.putInt("classId",userInfo.classId);
            editor.putInt("gradeId",userInfo.gradeId);
            editor.commit();
        }

        /**
         * The menu entries need no user data, so they are wired once at construction rather than
         * in initView.
         */
        void init() {
            tvMealCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompat.startActivity(getActivity(), MealCardActivity.newIntent(getActivity()));
                }
            });
            tvFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompat.startActivity(getActivity(), FeedbackActivity.newIntent(getActivity()));
                }
            });
            tvSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompat.startActivity(getActivity(), SettingActivity.newIntent(getActivity()));
                }
            });
            tvExitRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompat.startActivity(getActivity(), RefundRecordActivity.newIntent(getActivity()));
                }
            });
            tvOrderRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompat.startActivity(getActivity(), OrderActivity.newIntent(getActivity()));
                }
            });
            // Opens customer service as a web page titled "客服" inside WebViewActivity rather than
            // as a native screen.
            tvCustomer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompat.startActivity(getActivity()
                            , WebViewActivity.newIntent(getActivity()
                                    , new WebViewActivity.WebData("客服"
                                            , "https://ziker-talk.yun.pingan.com/appIm?style=H5&channel=APPIM&" +
                                            "authorizerAppid=YOUR_AUTHORIZER_APP_ID&" +
                                            "eid=YOUR_EID")));
                }
            });
        }
    }
}
