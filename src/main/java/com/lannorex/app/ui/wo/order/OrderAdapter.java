/*
 * Renders order contents grouped by date. Each ShoppingData row shows its date and a nested list
 * of Shopping items, and that nested list is drawn into a LinearLayout by a BaseGroupAdapter owned
 * by the row holder. When the outer RecyclerView rebinds a row, setData swaps that group adapter's
 * items, and OrderItemHolder styles each item by its meal type.
 */
package com.lannorex.app.ui.wo.order;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.adapter.BaseGroupAdapter;
import com.common.adapter.BaseViewItemHolder;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.network.response.Shopping;
import com.network.response.ShoppingData;
import com.lannorex.app.R;

public class OrderAdapter extends RecyclerArrayAdapter<ShoppingData> {

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same date-group holder, and viewType is ignored.
        return new OrderTimeHolder(parent);
    }

    public class OrderTimeHolder extends BaseViewHolder<ShoppingData> {
        private TextView tvTime;
        private LinearLayout llFoodView;
        /**
         * Each row holder owns its own group adapter, which is bound to this row's llFoodView.
         * Because the holder is reused across positions, the adapter is too.
         */
        private BaseGroupAdapter<Shopping> adapter;

        OrderTimeHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_time);
            tvTime = $(R.id.tv_time);
            llFoodView = $(R.id.ll_food_view);
            adapter = new BaseGroupAdapter<Shopping>(llFoodView) {
                @Override
                public BaseViewItemHolder OnCreateViewHolder(ViewGroup parent) {
                    return new OrderItemHolder(parent);
                }
            };
        }

        @Override
        public void setData(ShoppingData data) {
            super.setData(data);
            tvTime.setText(data.date);
            // Clearing first matters because the holder is recycled. Without it, the items of a
            // previously bound date would stay under the new date.
            adapter.clear();
            adapter.addAll(data.orderDetails);
            adapter.notifyDataSetChanged();
        }
    }

    public class OrderItemHolder extends BaseViewItemHolder<Shopping> {
        private TextView tvFoodName;
        private TextView tvFoodType;
        private TextView tvPrice;
        private TextView tvNum;

        OrderItemHolder(ViewGroup parent) {
            // The item view reuses the item_book_cart layout, so it needs tv_food_name,
            // tv_food_type, tv_price and tv_num in that layout.
            super(parent, R.layout.item_book_cart);
            tvFoodName = (TextView) findViewById(R.id.tv_food_name);
            tvFoodType = (TextView) findViewById(R.id.tv_food_type);
            tvPrice = (TextView) findViewById(R.id.tv_price);
            tvNum = (TextView) findViewById(R.id.tv_num);
        }

        @Override
        public void setData(final Shopping shopping) {
            super.setData(shopping);
            tvFoodName.setText(shopping.mealName);
            tvPrice.setText(String.format("%s%s", "￥", shopping.price));
            // Example: reservationCount 2 is shown as "x2".
            tvNum.setText(String.format("x%s", shopping.reservationCount));
            tvFoodType.setText(shopping.mealType);
            // Each meal type picks a text color and a left icon. Any type not listed falls back to
            // the same blue cup styling as "早餐".
            switch (shopping.mealType){
                case "早餐":
                    // OrderAdapter.this reaches the enclosing adapter's context, which is possible
                    // because this holder is a non-static inner class.
                    tvFoodType.setTextColor(ContextCompat.getColor(OrderAdapter.this.getContext(),R.color.color_227bda));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cup_blue,0,0,0);
                    break;
                case "午餐":
                    tvFoodType.setTextColor(ContextCompat.getColor(OrderAdapter.this.getContext(),R.color.color_67C23A));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lunch_green,0,0,0);
                    break;
                case "晚餐":
                    tvFoodType.setTextColor(ContextCompat.getColor(OrderAdapter.this.getContext(),R.color.color_FFBE5D));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dinner_yellow,0,0,0);
                    break;
                case "小吃":
                    tvFoodType.setTextColor(ContextCompat.getColor(OrderAdapter.this.getContext(),R.color.color_FC7982));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.snack_red,0,0,0);
                    break;
                default:
                    tvFoodType.setTextColor(ContextCompat.getColor(OrderAdapter.this.getContext(),R.color.color_227bda));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cup_blue,0,0,0);
                    break;
            }
        }
    }
}
