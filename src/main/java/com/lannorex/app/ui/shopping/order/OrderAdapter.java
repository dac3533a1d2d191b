/*
 * Renders the flattened order list of ShoppingChoose entries and picks a row layout from each
 * entry's type field. Type 1 entries become date rows that show the date. Type 2 entries become
 * item rows that show name, price, count and a meal-type label whose colour and icon depend on
 * mealType.
 */
package com.lannorex.app.ui.shopping.order;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.network.response.ShoppingChoose;
import com.lannorex.app.R;
import com.lannorex.app.config.IAdapterViewType;

public class OrderAdapter extends RecyclerArrayAdapter<ShoppingChoose> implements IAdapterViewType {

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // These numbers must match what getViewType returns, which is the entry's own type field.
        switch (viewType) {
            case 1:
                return new OrderTimeHolder(parent);
            case 2:
                return new OrderItemHolder(parent);
        }
        return null;
    }

    @Override
    public int getViewType(int position) {
        // The view type is read from the entry at that position, so the adapter keeps no separate
        // type table.
        return getItem(position).type;
    }

    private class OrderTimeHolder extends BaseViewHolder<ShoppingChoose> {
        /**
         * Field initializers run after the super constructor has inflated the row layout, so these
         * lookups find views inside it.
         */
        private TextView tvTime = $(R.id.tv_time);

        OrderTimeHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_time);
        }

        @Override
        public void setData(ShoppingChoose shoppingChoose) {
            super.setData(shoppingChoose);
            tvTime.setText(shoppingChoose.date);
        }
    }

    private class OrderItemHolder extends BaseViewHolder<ShoppingChoose> {
        private TextView tvFoodName = $(R.id.tv_food_name);
        private TextView tvFoodType = $(R.id.tv_food_type);
        private TextView tvPrice = $(R.id.tv_price);
        private TextView tvNum = $(R.id.tv_num);

        OrderItemHolder(ViewGroup parent) {
            super(parent, R.layout.item_book_cart);
        }

        @Override
        public void setData(ShoppingChoose shoppingChoose) {
            super.setData(shoppingChoose);
            tvFoodName.setText(shoppingChoose.shopping.mealName);
            // The price string is shown raw after the currency sign, and the count gets an x
            // prefix, so a count of 3 shows as x3.
            tvPrice.setText(String.format("%s%s", "￥", shoppingChoose.shopping.price));
            tvNum.setText(String.format("x%s", shoppingChoose.shopping.reservationCount));
            tvFoodType.setText(shoppingChoose.shopping.mealType);
            // Each known meal type gets its own text colour and left icon. Any other value falls
            // back to the same look as the first case.
            switch (shoppingChoose.shopping.mealType) {
                case "早餐":
                    tvFoodType.setTextColor(ContextCompat.getColor(getContext(), R.color.color_227bda));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cup_blue, 0, 0, 0);
                    break;
                case "午餐":
                    tvFoodType.setTextColor(ContextCompat.getColor(getContext(), R.color.color_67C23A));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lunch_green, 0, 0, 0);
                    break;
                case "晚餐":
                    tvFoodType.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FFBE5D));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dinner_yellow, 0, 0, 0);
                    break;
                case "小吃":
                    tvFoodType.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FC7982));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.snack_red, 0, 0, 0);
                    break;
                default:
                    tvFoodType.setTextColor(ContextCompat.getColor(getContext(), R.color.color_227bda));
                    tvFoodType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cup_blue, 0, 0, 0);
                    break;
            }
        }
    }
}
