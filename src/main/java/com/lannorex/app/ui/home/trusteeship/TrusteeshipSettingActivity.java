/*
 * Form for opening a new meal trusteeship or, when a Trusteeship extra is present, changing an
 * existing one. onCreate fills the duration and the current meals from that extra, then
 * loadMealTypeData fetches the available meal types and the earliest start date. formatMealType
 * marks which of them are selected and rebinds the DateAdapter. Meal cell taps keep chooseMeal in
 * step and resetPrice recomputes the total from chooseMeal and the duration text. The submit
 * button checks the form in isConfirmInfo, asks for confirmation and sends
 * TrusteeshipSettingHolder.getTrusteeshipBody to either changeTrusteeship or openTrusteeship, then
 * finishes.
 */
package com.lannorex.app.ui.home.trusteeship;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.common.activity.WebViewActivity;
import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.common.utils.DialogUtils;
import com.common.utils.OptionsViewUtils;
import com.common.utils.TimeUtils;
import com.common.utils.ToastUtils;
import com.common.widget.CustomDialog;
import com.common.widget.CustomProgressDialog;
import com.network.base.BaseObserver;
import com.network.base.BaseResponse;
import com.network.base.BaseUrlConfig;
import com.network.body.TrusteeshipBody;
import com.network.response.MealType;
import com.network.response.StartDate;
import com.network.response.Trusteeship;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 托管设置
 */

public class TrusteeshipSettingActivity extends BaseActivity {

    private TrusteeshipSettingHolder holder;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, TrusteeshipSettingActivity.class);
        return intent;
    }

    public static Intent newIntent(Context context, Trusteeship data) {
        Intent intent = new Intent(context, TrusteeshipSettingActivity.class)
                .putExtra("intent_data_key", data);
        return intent;
    }

    /**
     * Meal types that go into the displayed price. The request body does not use this list; it
     * reads the isSelect flags of the adapter's items instead.
     */
    private List<MealType> chooseMeal = new ArrayList<>();
    private Trusteeship trusteeship;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Earliest allowed start date as sent by the server. It stays null until loadMealTypeData
     * succeeds, and the start-date picker refuses to open until then.
     */
    private Date successStartDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trusteeship_setting);

        holder = new TrusteeshipSettingHolder(this);

        // Null when the screen was started with the single-argument newIntent, which puts it in
        // open mode; otherwise it is in change mode.
        trusteeship = getIntent().getParcelableExtra("intent_data_key");

        if (trusteeship != null) {
            // At this point chooseMeal is still empty, so this first resetPrice shows ￥0. The
            // total is corrected once formatMealType runs after the meal types load.
            holder.initView(trusteeship.getDays());
            chooseMeal.addAll(trusteeship.mealTypes);
            holder.initViewChange();
        }

        holder.dayAdapter.setOnClickChangeDateListener(new DateAdapter.OnClickChangeDateListener() {
            @Override
            public void onClickChange(MealType mealType) {

                // DateAdapter has already set isSelect before calling here, so the flag tells
                // whether the meal was just selected or just deselected.
                if (mealType.isSelect) {

                    chooseMeal.add(mealType);
                } else {

                    chooseMeal.remove(mealType);
                }

                resetPrice();
            }
        });

        // The format is later used to cut the time of day from date before it becomes the picker's
        // initial selection.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = new Date(System.currentTimeMillis());

        loadMealTypeData();
    }

    /**
     * Total = sum of each chosen meal's price × the number of days parsed from the duration text.
     * For example, "20天" with meals priced 15 and 10 gives 15×20 + 10×20 = 500, shown as "￥500".
     */
    private void resetPrice() {

        int days = Integer.valueOf(holder.getChooseTime().replace("天", ""));

        int total = 0;

        for (MealType mealType : chooseMeal) {

            total += mealType.getPrice() * days;
        }

        holder.tvMoney.setText(String.format("%s%s", "￥", total));
    }

    public void onClick2Agreement(View view) {

        AppCompat.startActivity(this, WebViewActivity.newIntent(this, new WebViewActivity.WebData("托管点餐协议", BaseUrlConfig.HTML_TRUSTEESHIP)));
    }

    /**
     * Uses a plain Observer rather than BaseObserver. A failure only shows a toast, and
     * successStartDate then stays null.
     */
    private void loadMealTypeData() {

        ApiService.getInstance().getApiInterface().getMealType(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<StartDate<MealType>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<StartDate<MealType>> startDateBaseResponse) {

                        // Meal types are bound before successStartDate is stored, so the
                        // start-date picker only unlocks after the meal row is filled.
                        formatMealType(startDateBaseResponse.result.mealTypes);

                        successStartDate = startDateBaseResponse.result.startDate;
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(TrusteeshipSettingActivity.this, R.string.loadDataError);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * In change mode the selection comes from whether the existing trusteeship contains the meal
     * type, which depends on MealType equality. chooseMeal was already filled from the extra in
     * onCreate. In open mode only the meal type with id "2" starts selected and is added to
     * chooseMeal.
     */
    private void formatMealType(List<MealType> mealTypes) {

        for (MealType mealType : mealTypes) {

            if (trusteeship != null) {

                mealType.isSelect = trusteeship.mealTypes.contains(mealType);
            } else {

                mealType.isSelect = TextUtils.equals(mealType.mealTypeId, "2");

                if (mealType.isSelect) {

                    chooseMeal.add(mealType);
                }
            }
        }

        // The row is rebuilt from the server list, so the adapter's items are the objects whose
        // isSelect flags getChooseMealTypes reads later.
        holder.dayAdapter.clear();
        holder.dayAdapter.addAll(mealTypes);
        holder.dayAdapter.notifyDataSetChanged();

        resetPrice();
    }

    /**
     * Nothing is sent when validation fails. Otherwise the branch on trusteeship picks the change
     * request or the open request behind a confirmation dialog.
     */
    public void onClickOpenTrusteeship(View view) {

        if (holder.isConfirmInfo()) {

            if (trusteeship != null) {

                new CustomDialog.Builder(this)
                        .setMessage("确定修改托管?")
                        .setConfirmListener(new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog customDialog, View view) {

                                changeTrusteeship();
                            }
                        })
                        .create()
                        .show();
            } else {

                new CustomDialog.Builder(this)
                        .setMessage("确定开启托管?")
                        .setConfirmListener(new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog customDialog, View view) {

                                postOpenTrusteeship();
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    /**
     * Sends the same body shape as postOpenTrusteeship, but to the change endpoint, and does not
     * touch the user's open flag.
     */
    private void changeTrusteeship() {

        CustomProgressDialog progressDialog = DialogUtils.create(this);

        ApiService.getInstance().getApiInterface().changeTrusteeship(User.getInstance().getToken(), holder.getTrusteeshipBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, progressDialog) {
                    @Override
                    public void onSuccess(Object o) {

                        ToastUtils.show(TrusteeshipSettingActivity.this.getActivity(), "托管信息修改成功");

                        TrusteeshipSettingActivity.this.finish();
                    }
                });
    }

    private void postOpenTrusteeship() {

        CustomProgressDialog progressDialog = DialogUtils.create(this);

        ApiService.getInstance().getApiInterface().openTrusteeship(User.getInstance().getToken(), holder.getTrusteeshipBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, progressDialog) {
                    @Override
                    public void onSuccess(Object o) {

                        ToastUtils.show(TrusteeshipSettingActivity.this.getActivity(), "已成功开启托管");

                        // Records on the local user that a trusteeship is now open, the
                        // counterpart of the "N" set when stopping on the details screen.
                        User.getInstance().setOpenTrusteeship("Y");

                        TrusteeshipSettingActivity.this.finish();
                    }
                });
    }

    /**
     * Finds the form's views and turns their current text and check states into validation results
     * and the request body.
     */
    private class TrusteeshipSettingHolder extends ToolbarFinder {

        private LinearLayout llDayDateView;
        private TextView tvMoney;
        private TextView tvTime;
        private TextView tvStartTime;
        private AppCompatCheckBox cbChoose;
        private DateAdapter dayAdapter;
        private View xieYiView;
        private TextView tvConfirm;

        TrusteeshipSettingHolder(Activity activity) {
            super(activity);
            initTab(getTextView("托管"));

            llDayDateView = (LinearLayout) findViewById(R.id.ll_day_date_view);
            tvMoney = (TextView) findViewById(R.id.tv_money);
            tvTime = (TextView) findViewById(R.id.tv_time);
            tvStartTime = (TextView) findViewById(R.id.tv_start_time);
            cbChoose = (AppCompatCheckBox) findViewById(R.id.cb_choose);

            dayAdapter = new DateAdapter(llDayDateView);

            xieYiView = findViewById(R.id.ll_xie_yi_view);
            tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        }

        /**
         * Change mode: the submit label is replaced, the agreement row is hidden and its box is
         * pre-checked so that isConfirmInfo's agreement check passes.
         */
        void initViewChange() {

            tvConfirm.setText("提交");
            xieYiView.setVisibility(View.GONE);
            cbChoose.setChecked(true);
        }

        /**
         * Returns the duration as displayed, with its "天" suffix, for example "20天". Callers strip
         * the suffix before parsing or sending it.
         */
        String getChooseTime() {

            return tvTime.getText().toString();
        }

        String getStartTime() {

            return tvStartTime.getText().toString();
        }

        /**
         * Every duration change goes through here so the shown price always follows the new day
         * count.
         */
        void initView(String days) {
            tvTime.setText(days);

            TrusteeshipSettingActivity.this.resetPrice();
        }

        /**
         * Builds the ids from the adapter's isSelect flags rather than from chooseMeal.
         */
        List<String> getChooseMealTypes() {

            List<String> ids = new ArrayList<>();

            for (MealType mealType : dayAdapter.getData()) {

                if (mealType.isSelect) {

                    ids.add(mealType.mealTypeId);
                }
            }

            return ids;
        }

        /**
         * Checks run in this order: at least one meal type, a start time, a duration, then the
         * agreement box. The first check that fails shows its own toast and returns false.
         */
        boolean isConfirmInfo() {

            if (getChooseMealTypes().isEmpty()) {

                ToastUtils.show(TrusteeshipSettingActivity.this.getActivity(), "请选择每日吃饭类型");
                return false;
            }

            // The start time still holding the placeholder prompt means no date has been picked.
            if (holder.tvStartTime.getText().equals("请选择起始时间")) {

                ToastUtils.show(TrusteeshipSettingActivity.this.getActivity(), "请选择托管起始时间");
                return false;
            }

            if (TextUtils.isEmpty(getChooseTime())) {

                ToastUtils.show(TrusteeshipSettingActivity.this.getActivity(), "请选择托管时间");
                return false;
            }

            if (!cbChoose.isChecked()) {

                ToastUtils.show(TrusteeshipSettingActivity.this.getActivity(), "请阅读并同意托管协议");
                return false;
            }

            return true;
        }

        /**
         * Start date is the text set by the date picker, and days is the duration with "天"
         * removed, for example "40天" becomes "40".
         */
        TrusteeshipBody getTrusteeshipBody() {

            TrusteeshipBody body = new TrusteeshipBody();

            body.startDate = getStartTime();
            body.mealTypes = getChooseMealTypes();
            body.days = getChooseTime().replace("天", "");

            return body;
        }
    }

    public void onClickShowChooseTime(View view) {

        // Fixed duration choices. Their text must match what getChooseTime returns so indexOf can
        // preselect the current one.
        final List<String> times = Arrays.asList("10天", "20天", "40天", "60天", "80天");

        OptionsPickerView pvOptions = OptionsViewUtils.getOptionsPickerBuilder(this, "选择托管时间", new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {

                // i is the index of the picked option in times.
                holder.initView(times.get(i));
            }
        }).setSelectOptions(times.indexOf(holder.getChooseTime())).build();

        pvOptions.setPicker(times);
        pvOptions.show();
    }

    private Date date;

    public void onClickShowChooseStartTime(View view) {
        // Initial selection is the date stored in onCreate. Formatting it and parsing it back
        // drops the time of day.
        if (successStartDate == null) return; // the meal types and start date have not loaded

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(TimeUtils.parseString2Date18(simpleDateFormat.format(date)));

        //结束时间
        Calendar endDate = Calendar.getInstance();
        // Upper bound of the picker, taken from TimeUtils.getNewTimeYear(10).
        endDate.setTime(TimeUtils.getNewTimeYear(10));
        //起始时间
        Calendar startDate = Calendar.getInstance();
        // Lower bound is the server's earliest start date, so no earlier day can be picked.
        startDate.setTime(successStartDate);

        TimePickerView pvTime = OptionsViewUtils.getTimePickerBuilder(this, "选择开始时间", new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(final Date date, View v) {

                // The picked date goes into tvStartTime, which getStartTime reads when building
                // the request body.
                holder.tvStartTime.setText(TimeUtils.getDate2String(date));
                Toast.makeText(TrusteeshipSettingActivity.this, TimeUtils.getDate2String(date), Toast.LENGTH_LONG).show();

            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
        pvTime.show();
    }
}
