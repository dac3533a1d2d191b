/*
 * Binds booking data to two levels of rows. Each outer row is one ShoppingData showing its date,
 * and inside it a group adapter fills a linear layout with one row per meal ordered for that date.
 * Meal rows show name, price, count and a meal-type label whose colour and icon follow the type.
 * Tapping a meal row opens the meal details screen. The adapter's type, set by the hosting
 * fragment, affects no layout and is only passed into that details intent.
 */
package com.lannorex.app.ui.book;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.adapter.BaseGroupAdapter;
import com.common.adapter.BaseViewItemHolder;
import com.common.utils.AppCompat;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.network.response.Shopping;
import com.network.response.ShoppingData;
import com.lannorex.app.R;
import com.lannorex.app.ui.home.meal.MealDetailsActivity;

public class FoodAdapter extends RecyclerArrayAdapter<ShoppingData> {
    private Context context;
    /**
     * Forwarded to the details screen; it stays 0 unless setType is called.
     */
    private int type;

    public FoodAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The same holder serves every position, whatever the view type.
        return new OrderTimeHolder(parent);
    }

    public class OrderTimeHolder extends BaseViewHolder<ShoppingData> {

        private TextView tvTime;
        private LinearLayout llFoodView;
        /**
         * Owned by this holder and reused across rebinds; it inflates an OrderItemHolder row into
         * llFoodView for each meal.
         */
        private BaseGroupAdapter<Shopping> adapter;

        OrderTimeHolder(ViewGroup parent) {
            super(parent, R.layout.item_book_time);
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
            // Clears first because a recycled holder still holds the previous date's meals.
            // notifyDataSetChanged then rebuilds the child rows from the new list.
            adapter.clear();
            adapter.addAll(data.orderDetails);
            adapter.notifyDataSetChanged();
        }
    }

    public class OrderItemHolder extends BaseViewItemHolder<Shopping> {

        private TextView tvFoodName, tvFoodType, tvPrice, tvNum;
        private RelativeLayout rela_;


        OrderItemHolder(ViewGroup parent) {
            super(parent, R.layout.item_book_cart);
            tvFoodName = findViewById(R.id.tv_food_name);
            tvFoodType = findViewById(R.id.tv_food_type);
            tvPrice = findViewById(R.id.tv_price);
            tvNum = findViewById(R.id.tv_num);
            rela_ = findViewById(R.id.rela_);
        }

        @Override
        public void setData(final Shopping data) {
            super.setData(data);
            tvFoodName.setText(data.mealName);
            // For example, a price of 12.5 shows as "￥12.5", and a reservationCount of 3 shows as
            // "x3".
            tvPrice.setText(String.format("%s%s", "￥", data.price));
            tvNum.setText(String.format("x%s", data.reservationCount));
            tvFoodType.setText(data.mealType);
            /*点击跳转详情*/
            rela_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompat.startActivity(FoodAdapter.this.getContext(), MealDetailsActivity.newIntent(
                            FoodAdapter.this.getContext(),data.mealId,FoodAdapter.this.type,
                            data.id,data.mealName,data.foodId));
                }
            });
            // Matches the four meal-type captions exactly. Any other text falls back to the same
            // blue cup style as the first case, so the colour and icon set by an earlier binding
            // never carry over.
            switch (data.mealType) {
                case "早餐":
                    tvFoodType.setTextColor(ContextCompat.getColor(context, R.color.color_227bda));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cup_blue, 0, 0, 0);
                    break;
                case "午餐":
                    tvFoodType.setTextColor(ContextCompat.getColor(context, R.color.color_67C23A));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lunch_green, 0, 0, 0);
                    break;
                case "晚餐":
                    tvFoodType.setTextColor(ContextCompat.getColor(context, R.color.color_FFBE5D));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dinner_yellow, 0, 0, 0);
                    break;
                case "小吃":
                    tvFoodType.setTextColor(ContextCompat.getColor(context, R.color.color_FC7982));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.snack_red, 0, 0, 0);
                    break;
                default:
                    tvFoodType.setTextColor(ContextCompat.getColor(context, R.color.color_227bda));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cup_blue, 0, 0, 0);
                    break;
            }
        }
    }
}
