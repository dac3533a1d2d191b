/*
 * Shows the outcome of placing an order. A caller builds the launch intent with newIntent, then
 * onCreate reads the order back from that intent and has the inner view holder switch the screen
 * into a success or a failure layout. A non-null OrderResult is the only signal of success, and
 * its absence selects the failure layout. The two click handlers leave for the home screen or the
 * order's details, and they finish this screen so it is not returned to.
 */
package com.lannorex.app.ui.shopping.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.BaseViewFinder;
import com.common.utils.AppCompat;
import com.network.response.OrderResult;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.wo.order.OrderDetailsActivity;

public class OrderResultActivity extends BaseActivity {

    private OrderResultHolder holder;
    private OrderResult orderResult;

    /**
     * Packs the order as a parcelable extra. The key must stay identical to the one read in
     * onCreate, or every launch would show the failure layout.
     */
    public static Intent newIntent(Context context, OrderResult orderResult) {
        return new Intent(context, OrderResultActivity.class)
                .putExtra("intent_data_key", orderResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_result);
        // The holder looks up its views in its constructor, so it has to be built after
        // setContentView has inflated the layout.
        holder = new OrderResultHolder(this);
        orderResult = getIntent().getParcelableExtra("intent_data_key");
        if (orderResult != null) {
            holder.showSuccessView(orderResult);
        } else {
            holder.showFailView();
        }
    }

    /**
     * Finishing after starting the home screen keeps this result page off the back stack.
     */
    public void onClick2Home(View view) {
        AppCompat.startActivity(this
                , MainActivity.newIntent(this, 0));
        this.finish();
    }

    public void onClick2OrderDetails(View view) {
        AppCompat.startActivity(this
                , OrderDetailsActivity.newIntent(this, orderResult.orderNumber));
        this.finish();
    }

    /**
     * Binds the activity's views once and toggles between the two result states. Both show methods
     * set the same header icon, text and colour, so whichever runs last decides the header.
     */
    private class OrderResultHolder extends BaseViewFinder {
        private View llSuccessView, llFailView;
        private TextView tvResult, tvOrderNum, tvOrderTime, tvOrderPayType, tvOrderUsername, tvOrderDetails;

        OrderResultHolder(Activity activity) {
            super(activity);
            llSuccessView = findViewById(R.id.ll_success_view);
            llFailView = findViewById(R.id.ll_fail_view);
            tvResult = findViewById(R.id.tv_result);
            tvOrderNum = findViewById(R.id.tv_order_num);
            tvOrderTime = findViewById(R.id.tv_order_time);
            tvOrderPayType = findViewById(R.id.tv_order_pay_type);
            tvOrderUsername = findViewById(R.id.tv_order_username);
            tvOrderDetails = findViewById(R.id.tv_order_details);
        }

        void showSuccessView(OrderResult result) {
            tvResult.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_success, 0, 0);
            tvResult.setText("下单成功");
            tvResult.setTextColor(ContextCompat.getColor(mActivity, R.color.color_2d92f6));
            // Only the success state reveals the order fields and the details view, which are then
            // filled from the result.
            llFailView.setVisibility(View.GONE);
            llSuccessView.setVisibility(View.VISIBLE);
            tvOrderDetails.setVisibility(View.VISIBLE);
            tvOrderNum.setText(result.orderNumber);
            tvOrderTime.setText(result.orderDate);
            tvOrderPayType.setText(result.paymentWay);
            tvOrderUsername.setText(result.userMobile);
        }

        void showFailView() {
            tvResult.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_fail, 0, 0);
            tvResult.setText("下单失败");
            tvResult.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ff5d5c));
            llFailView.setVisibility(View.VISIBLE);
            llSuccessView.setVisibility(View.GONE);
            tvOrderDetails.setVisibility(View.GONE);
        }
    }
}
