/*
 * Lets the user pick booked meals to refund. loadData fetches the list with the user's token on
 * the io scheduler, flattens it into date header rows followed by item rows, and refills the
 * adapter on the main thread. Selection changes come back through AllCheckInterface to update the
 * count label and the select-all box. Submitting sends the selected ids and, on success, opens the
 * confirm screen with the server's totals, counts and rule text, plus a list flattened the same
 * way.
 */
package com.lannorex.app.ui.book.refund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.common.utils.DialogUtils;
import com.common.utils.ToastUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.network.base.BaseObserver;
import com.network.response.ApplyRefundListInfo;
import com.network.response.FirstList;
import com.network.response.ListInfo;
import com.network.response.SecondList;
import com.network.response.Shopping;
import com.network.response.ShoppingChoose;
import com.network.response.ShoppingData;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.interfaces.AllCheckInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退订：选择已预订的餐品
 */
public class ApplyRefundActivity extends BaseActivity implements AllCheckInterface {
    private ApplyRefundHolder holder;
    private ApplyRefundAdapter adapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, ApplyRefundActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        holder = new ApplyRefundHolder(this);
        adapter = new ApplyRefundAdapter(this);
        // Registered before any data loads, so the adapter can report selection from the first
        // fill.
        adapter.setAllCheckInterface(this);
        holder.easyRecyclerView.setAdapterWithProgress(adapter);
        holder.easyRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        ApiService.getInstance().getApiInterface()
                .getApplyRefundList(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListInfo<ShoppingData>>() {
                    @Override
                    public void onSuccess(ListInfo<ShoppingData> listInfo) {
                        // Clearing before adding makes a refresh replace the rows instead of
                        // appending to them.
                        adapter.clear();
                        adapter.addAll(getChooseShopping(listInfo.list));
                        // Resets the count label to zero and unchecks select-all to match the
                        // rebuilt rows.
                        getCheck(0);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the pull-to-refresh spinner once the request finishes.
                        holder.easyRecyclerView.setRefreshing(false);
                    }
                });
    }

    /**
     * Has the View parameter that a layout onClick attribute requires; a CheckBox toggles before
     * its click handlers run, so isChecked already holds the new state, which is applied to every
     * row.
     */
    public void onClickAllCheck(View view) {
        adapter.setAllSelector(holder.cbAll.isChecked());
    }

    public void onClick2ApplyRefund(View view) {
        ArrayList<Integer> ids = adapter.getSelectorIds();
        // With nothing selected, shows a toast and sends no request.
        if (ids.isEmpty()) {
            ToastUtils.show(this, "请选择要退订的餐品");
            return;
        }
        ApiService.getInstance().getApiInterface()
                .getApplyRefund(User.getInstance().getToken(), ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApplyRefundListInfo<FirstList<SecondList>>>(this, DialogUtils.create(this)) {
                    @Override
                    public void onSuccess(ApplyRefundListInfo<FirstList<SecondList>> info) {
                        // The returned list is converted into the same ShoppingChoose rows before
                        // it is passed on.
                        AppCompat.startActivity(getActivity(), ApplyRefundConfirmActivity.newIntent(getActivity(),
                                info.totalPrice, info.noRestrictionCount, info.restrictionCount,
                                info.ids, info.refundRuleDesc, getRefundShopping(info.list)));
                    }
                });
    }

    @Override
    public void getCheck(int num) {
        holder.tvChooseNum.setText(String.format("已选%s项", num));
        holder.cbAll.setChecked(false);
    }

    @Override
    public void setFlagAll() {
        holder.cbAll.setChecked(true);
    }

    /*按日期展开：日期一行，后面跟当天的餐品*/
    private ArrayList<ShoppingChoose> getChooseShopping(List<ShoppingData> list) {
        ArrayList<ShoppingChoose> datas = new ArrayList<>();
        for (ShoppingData data : list) {
            datas.add(new ShoppingChoose(data.date));
            for (Shopping shopping : data.orderDetails) {
                datas.add(new ShoppingChoose(shopping));
            }
        }
        return datas;
    }

    private ArrayList<ShoppingChoose> getRefundShopping(List<FirstList<SecondList>> list) {
        ArrayList<ShoppingChoose> datas = new ArrayList<>();
        for (FirstList<SecondList> firstList : list) {
            datas.add(new ShoppingChoose(firstList.date));
            // Copies each SecondList field by field into a Shopping, so the confirm screen gets
            // the same row type as this screen; fields not copied keep their defaults.
            for (SecondList secondList : firstList.orderDetails) {
                Shopping shopping = new Shopping();
                shopping.id = secondList.id;
                shopping.mealId = secondList.mealId;
                shopping.mealName = secondList.mealName;
                shopping.mealType = secondList.mealType;
                shopping.price = secondList.price;
                shopping.reservationCount = secondList.reservationCount;
                shopping.reservationDate = secondList.reservationDate;
                shopping.orderNumber = secondList.orderNumber;
                datas.add(new ShoppingChoose(shopping));
            }
        }
        return datas;
    }

    /**
     * Finds the screen's views and sets up the toolbar title, a vertical list layout and item
     * dividers.
     */
    private class ApplyRefundHolder extends ToolbarFinder {
        private EasyRecyclerView easyRecyclerView;
        private AppCompatCheckBox cbAll;
        private TextView tvChooseNum;

        ApplyRefundHolder(Activity activity) {
            super(activity);
            initTab(getTextView("申请退订"));
            easyRecyclerView = (EasyRecyclerView) findViewById(R.id.easyRecyclerView);
            easyRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            easyRecyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(activity, R.color.color_f5f5f5), 2));
            cbAll = (AppCompatCheckBox) findViewById(R.id.cb_all);
            tvChooseNum = (TextView) findViewById(R.id.tv_choose_num);
        }
    }
}
