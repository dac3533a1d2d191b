/*
 * Confirmation screen that lists the entries passed in its intent, shows the total and the account
 * balance, and submits the order. newIntent packs the flattened list and the total string under
 * two keys that onCreate reads back. The balance comes from a separate user-info request. Paying
 * asks for confirmation first, then builds the order body from the adapter's item entries. On
 * success it opens the result screen and closes this one.
 */
package com.lannorex.app.ui.shopping.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.common.utils.DialogUtils;
import com.common.widget.CustomDialog;
import com.common.widget.CustomProgressDialog;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.network.base.BaseObserver;
import com.network.body.OrderBody;
import com.network.response.OrderResult;
import com.network.response.ShoppingChoose;
import com.network.response.UserInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmActivity extends BaseActivity {
    private OrderConfirmHolder holder;
    private OrderAdapter adapter;

    /**
     * The total travels as a string and is displayed unchanged. The list is stored as a parcelable
     * array list, so its entries must be Parcelable.
     */
    public static Intent newIntent(Context context, ArrayList<ShoppingChoose> shoppingChooses, String allPrice) {
        return new Intent(context, OrderConfirmActivity.class)
                .putParcelableArrayListExtra("intent_data_key", shoppingChooses)
                .putExtra("intent_data_key_two", allPrice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // The holder must exist before getPrice runs, because its callback writes into the holder.
        holder = new OrderConfirmHolder(this);

        // Fired before the list is filled; the balance appears whenever the response arrives.
        getPrice();
        adapter = new OrderAdapter(this);
        holder.recyclerView.setAdapter(adapter);
        ArrayList<ShoppingChoose> shoppingChooses = getIntent().getParcelableArrayListExtra("intent_data_key");
        // Entries are added in the order received, so each date row stays above its items.
        adapter.addAll(shoppingChooses);

        holder.initPrice(getIntent().getStringExtra("intent_data_key_two"));
    }

    public void getPrice() {
        ApiService.getInstance().getApiInterface().getUserInfo(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        holder.initMoney(userInfo.accountMoney);
                    }
                });
    }

    /**
     * Payment only starts from the confirm button of this dialog, which calls payOrder.
     */
    public void onClick2Pay(View view) {
        new CustomDialog.Builder(this).setMessage("是否确认付款?")
                .setConfirmListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog customDialog, View v) {
                        payOrder();
                    }
                }).create().show();
    }

    private void payOrder() {
        CustomProgressDialog customProgressDialog = DialogUtils.create(this);
        // The body is built when the request is made, from whatever the adapter holds at that
        // moment.
        ApiService.getInstance().getApiInterface().postSubmitOrder(User.getInstance().getToken(), getOrderBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OrderResult>(this, customProgressDialog) {
                    @Override
                    public void onSuccess(OrderResult orderResult) {
                        AppCompat.startActivity(OrderConfirmActivity.this.getActivity(), OrderResultActivity.newIntent(OrderConfirmActivity.this.getActivity(), orderResult));
                        // Finishing after starting the result screen takes this screen off the
                        // back stack, so Back does not return to an order already submitted.
                        OrderConfirmActivity.this.finish();
                    }

                    @Override
                    public void onError(int code) {
                        super.onError(code);
                        AppCompat.startActivity(OrderConfirmActivity.this.getActivity(), OrderResultActivity.newIntent(OrderConfirmActivity.this.getActivity(), null));
                        OrderConfirmActivity.this.finish();
                    }
                });
    }

    /**
     * Turns each item entry into an OrderFood of reservationCount and foodId and skips date
     * entries. A list of date, item with count 2 and item with count 1 yields two OrderFoods with
     * counts 2 and 1.
     */
    private OrderBody getOrderBody() {
        OrderBody orderBody = new OrderBody();
        List<OrderBody.OrderFood> orderFoods = new ArrayList<>();
        for (ShoppingChoose choose : adapter.getAllData()) {
            // Only food items (view type 2) go into the order, not date headers
            if (2 == choose.type) {
                orderFoods.add(new OrderBody.OrderFood(choose.shopping.reservationCount, choose.shopping.foodId));
            }
        }
        orderBody.orderDetails = orderFoods;
        return orderBody;
    }

    private class OrderConfirmHolder extends ToolbarFinder {
        private RecyclerView recyclerView;
        private TextView tvAllPrice;
        private TextView tvMoney;

        OrderConfirmHolder(Activity activity) {
            super(activity);
            initTab(getTextView("确认订单"));
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(activity, R.color.color_f5f5f5), 2));

            tvAllPrice = (TextView) findViewById(R.id.tv_all_price);
            tvMoney = (TextView) findViewById(R.id.tv_money);
        }

        void initMoney(String price) {
            // The balance string is shown in parentheses after the currency sign.
            tvMoney.setText(String.format("（剩余：%s%s）", "￥", price));
        }

        void initPrice(String price) {
            tvAllPrice.setText(String.format("合计：%s%s", "￥", price));
        }
    }
}
