/*
 * Shows the user's current meal trusteeship: the chosen meal types as a read-only DateAdapter row,
 * plus the start-to-end date range. loadDataDetails fetches the details with the user token on
 * every onResume and on swipe-to-refresh, then fills TrusteeshipDetailsHolder and keeps the result
 * in trusteeshipData. The change button passes that object to TrusteeshipSettingActivity. The stop
 * button asks for confirmation, calls closeTrusteeship, sets the user's trusteeship flag to "N"
 * and finishes.
 */
package com.lannorex.app.ui.home.trusteeship;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.common.utils.DialogUtils;
import com.common.widget.CustomDialog;
import com.common.widget.CustomProgressDialog;
import com.common.widget.LoadingView;
import com.network.base.BaseObserver;
import com.network.response.Trusteeship;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 托管详情
 */

public class TrusteeshipDetailsActivity extends BaseActivity {

    private TrusteeshipDetailsHolder holder;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, TrusteeshipDetailsActivity.class);
        return intent;
    }

    /**
     * Null until the first details load succeeds. If the change button is used before then,
     * TrusteeshipSettingActivity gets no extra and treats the launch as opening a new trusteeship.
     */
    private Trusteeship trusteeshipData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trusteeship_details);

        // The holder has to exist before the listener below is attached, because it owns
        // loadingView.
        holder = new TrusteeshipDetailsHolder(this);

        holder.loadingView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadDataDetails();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than only in onCreate refreshes the screen after returning from the
        // setting screen, where the trusteeship may have been changed.
        loadDataDetails();
    }

    public void onClickStopTrust(View view) {

        new CustomDialog.Builder(this)
                .setTitle("确定停止托管吗?")
                .setMessage("停止托管，之前系统已下订单不会撤销")
                .setConfirmListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog customDialog, View view) {

                        stopTrusteeship();
                    }
                })
                .create()
                .show();
    }

    private void stopTrusteeship() {

        CustomProgressDialog progressDialog = DialogUtils.create(this);

        ApiService.getInstance().getApiInterface().closeTrusteeship(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(getActivity(), progressDialog) {
                    @Override
                    public void onSuccess(Object o) {

                        // Keeps the locally cached user state in line with the server after
                        // closing, then leaves this screen because there is nothing left to show.
                        User.getInstance().setOpenTrusteeship("N");
                        TrusteeshipDetailsActivity.this.finish();
                    }
                });
    }

    public void onClick2ChangeTrust(View view) {

        AppCompat.startActivity(this, TrusteeshipSettingActivity.newIntent(this, trusteeshipData));
    }

    private void loadDataDetails() {

        ApiService.getInstance().getApiInterface().getTrusteeshipDetails(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Trusteeship>() {
                    @Override
                    public void onSuccess(Trusteeship trusteeship) {

                        // Stored so a later tap on the change button can hand the same object to
                        // the setting screen.
                        trusteeshipData = trusteeship;

                        holder.initView(trusteeship);
                    }

                    @Override
                    public void onError(int code) {
                        super.onError(code);

                        // Switches the loading view to its error state. Pulling to refresh retries
                        // through the listener set in onCreate.
                        holder.loadingView.showError();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        holder.loadingView.hide();
                    }
                });
    }

    /**
     * Finds and drives this screen's views. The adapter is read-only, so taps on meal cells do
     * nothing here.
     */
    private class TrusteeshipDetailsHolder extends ToolbarFinder {

        private DateAdapter dayAdapter;
        private LinearLayout llDayDateView;
        private TextView tvTime;
        private LoadingView loadingView;

        TrusteeshipDetailsHolder(Activity activity) {
            super(activity);
            initTab(getTextView("托管详情"));

            llDayDateView = (LinearLayout) findViewById(R.id.ll_day_date_view);
            tvTime = (TextView) findViewById(R.id.tv_time);
            loadingView = (LoadingView) findViewById(R.id.loadingView);

            init();
        }

        void init() {

            dayAdapter = new DateAdapter(llDayDateView);
            // Read-only mode, so every meal type returned by the server is drawn as checked,
            // whatever its isSelect flag.
            dayAdapter.setCanChoose(false);

            dayAdapter.notifyDataSetChanged();
        }

        void initView(Trusteeship data) {

            // Clearing first makes a reload replace the row instead of adding the same meal types
            // a second time.
            dayAdapter.clear();
            dayAdapter.addAll(data.mealTypes);
            dayAdapter.notifyDataSetChanged();

            // Joins the two server strings with the "至" separator, giving "startDate至endDate".
            tvTime.setText(String.format("%s至%s", data.startDate, data.endDate));
        }
    }
}
