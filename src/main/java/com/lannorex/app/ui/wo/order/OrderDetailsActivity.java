package com.lannorex.app.ui.wo.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.activity.WebViewActivity;
import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.network.base.BaseObserver;
import com.network.body.OrderListBody;
import com.network.response.ListInfo;
import com.network.response.OrderDetails;
import com.network.response.ShoppingData;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OrderDetailsActivity extends BaseActivity {

    private OrderDetailsHolder holder;
    private OrderAdapter adapter;

    private int page = 1;
    private boolean isMore;

    private String orderNumber;

    public static Intent newIntent(Context context, String orderNumber) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra("intent_data_key", orderNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_details);
        holder = new OrderDetailsHolder(this);

        orderNumber = getIntent().getStringExtra("intent_data_key");

        adapter = new OrderAdapter(this);
        holder.recyclerView.setAdapter(adapter);
        adapter.setNoMore(R.layout.view_no_more);
        adapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                if (isMore) {
                    page++;
                    loadData();
                }
            }
            @Override
            public void onMoreClick() {
            }
        });

        loadOrderData();
        loadData();
    }

    private class OrderDetailsHolder extends ToolbarFinder {

        private RecyclerView recyclerView;

        private TextView tv_order_type;
        private TextView tv_order_pay_type;
        private TextView tv_order_num;
        private TextView tv_order_time;
        private TextView tvPrice;

        OrderDetailsHolder(Activity activity) {
            super(activity);
            initTab(getTextView("订单详情"));

            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(activity, R.color.color_f5f5f5), 2));

            tv_order_type = (TextView) findViewById(R.id.tv_order_type);
            tv_order_pay_type = (TextView) findViewById(R.id.tv_order_pay_type);
            tv_order_num = (TextView) findViewById(R.id.tv_order_num);
            tv_order_time = (TextView) findViewById(R.id.tv_order_time);
            tvPrice = (TextView) findViewById(R.id.tv_price);
        }

        void initView(OrderDetails orderDetails) {
            tv_order_num.setText(orderNumber);
            tv_order_time.setText(orderDetails.createTime);
            tv_order_type.setText(orderDetails.orderSource);
            tv_order_pay_type.setText(orderDetails.paymentWay);
            tvPrice.setText(String.format("%s%s", "￥", orderDetails.totalAmount));
        }

    }

    public void loadOrderData() {
        ApiService.getInstance().getApiInterface()
                .getOrderDetails(User.getInstance().getToken(), orderNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OrderDetails>(this) {
                    @Override
                    public void onSuccess(OrderDetails orderDetails) {
                        holder.initView(orderDetails);
                    }
                });
    }

    public void loadData() {
        ApiService.getInstance().getApiInterface()
                .getOrderCommodityDetails(User.getInstance().getToken(),
                        new OrderListBody(orderNumber, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListInfo<ShoppingData>>(this) {
                    @Override
                    public void onSuccess(ListInfo<ShoppingData> data) {
                        if (page == 1) {
                            adapter.clear();
                            adapter.addAll(data.list);
                        } else {
                            if (!data.list.isEmpty()) {
                                List<ShoppingData> shoppingDataList = adapter.getAllData();
                                ShoppingData original = shoppingDataList.get(shoppingDataList.size() - 1);
                                ShoppingData newest = data.list.get(0);
                                // Merge the first group of the new page into the last shown group when both share a date
                                if (TextUtils.equals(original.date, newest.date)) {
                                    original.orderDetails.addAll(newest.orderDetails);
                                    data.list.remove(0);
                                    shoppingDataList.addAll(data.list);
                                    adapter.clear();
                                    adapter.addAll(shoppingDataList);
                                } else {
                                    adapter.addAll(data.list);
                                }
                            } else {
                                adapter.addAll(data.list);
                            }
                        }
                        isMore = page < data.totalPage;


                        if (!isMore) adapter.stopMore();
                    }
                });
    }

    public void onClick2Customer(View view) {
        AppCompat.startActivity(getActivity(),
                WebViewActivity.newIntent(getActivity(),
                        new WebViewActivity.WebData("客服", "https://ziker-talk.yun.pingan.com/appIm?style=H5&channel=APPIM&authorizerAppid=YOUR_AUTHORIZER_APP_ID&eid=YOUR_EID")));
    }

}
