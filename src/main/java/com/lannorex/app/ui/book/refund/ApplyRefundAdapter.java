/*
 * Drives a refund-selection list of two row kinds, date headings and selectable food rows, with
 * each ShoppingChoose row's type field choosing its holder. Selection state lives on each row's
 * shopping object. Row taps in FoodHolder and setAllSelector both change it, then notifyCheck
 * recounts and reports to the AllCheckInterface listener, which must be set through
 * setAllCheckInterface before any selection changes. getSelectorIds reads the same state back as
 * ids, in list order.
 */
package com.lannorex.app.ui.book.refund;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.network.response.ShoppingChoose;
import com.lannorex.app.R;
import com.lannorex.app.config.IAdapterViewType;
import com.lannorex.app.interfaces.AllCheckInterface;

import java.util.ArrayList;

public class ApplyRefundAdapter extends RecyclerArrayAdapter<ShoppingChoose> implements IAdapterViewType {

    private AllCheckInterface allCheckInterface;

    public ApplyRefundAdapter(Context context) {
        super(context);
    }

    public void setAllCheckInterface(AllCheckInterface allCheckInterface) {
        this.allCheckInterface = allCheckInterface;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // getViewType returns each row's own type, so TYPE_ONE rows get a date heading and
        // TYPE_TWO rows a food row.
        switch (viewType) {
            case TYPE_ONE:
                return new DateHolder(parent);
            case TYPE_TWO:
                return new FoodHolder(parent);
        }
        return null;
    }

    @Override
    public int getViewType(int position) {
        return getItem(position).type;
    }

    /**
     * Only TYPE_TWO rows are changed; notifyDataSetChanged makes the bound checkboxes match the
     * model before notifyCheck reports the new count.
     */
    public void setAllSelector(boolean selector) {
        for (ShoppingChoose choose : getAllData()) {
            if (TYPE_TWO == choose.type) {
                choose.shopping.setSelector(selector);
            }
        }
        notifyDataSetChanged();
        notifyCheck();
    }

    /**
     * Ids of the selected food rows in list order; the list is empty when none is selected.
     */
    public ArrayList<Integer> getSelectorIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (ShoppingChoose choose : getAllData()) {
            if (TYPE_TWO == choose.type && choose.shopping.isSelector()) {
                ids.add(choose.shopping.id);
            }
        }
        return ids;
    }

    /*把已选数量告诉页面，全部选中时设置全选*/
    private void notifyCheck() {
        // count is the number of food rows and num the selected ones. Three food rows with two
        // selected send only getCheck(2), while three of three also call setFlagAll. With no food
        // rows both stay 0, so only getCheck(0) is sent.
        int count = 0;
        int num = 0;
        for (ShoppingChoose choose : getAllData()) {
            if (TYPE_TWO == choose.type) {
                count++;
                if (choose.shopping.isSelector()) {
                    num++;
                }
            }
        }
        allCheckInterface.getCheck(num);
        if (num > 0 && num == count) {
            allCheckInterface.setFlagAll();
        }
    }

    private class DateHolder extends BaseViewHolder<ShoppingChoose> {
        /**
         * $ looks the view up in the item layout; field initialisers run after the super
         * constructor, so the layout is already inflated.
         */
        private TextView tvTime = $(R.id.tv_time);

        DateHolder(ViewGroup parent) {
            super(parent, R.layout.item_book_time);
        }

        @Override
        public void setData(ShoppingChoose shoppingChoose) {
            super.setData(shoppingChoose);
            tvTime.setText(shoppingChoose.date);
        }
    }

    private class FoodHolder extends BaseViewHolder<ShoppingChoose> {
        private AppCompatCheckBox cbSelector = $(R.id.cb_selector);
        private TextView tvFoodName = $(R.id.tv_food_name);
        private TextView tvFoodType = $(R.id.tv_food_type);
        private TextView tvPrice = $(R.id.tv_price);
        private TextView tvNum = $(R.id.tv_num);

        FoodHolder(ViewGroup parent) {
            super(parent, R.layout.item_apply_refund);
        }

        @Override
        public void setData(final ShoppingChoose shoppingChoose) {
            super.setData(shoppingChoose);
            cbSelector.setChecked(shoppingChoose.shopping.isSelector());
            tvFoodName.setText(shoppingChoose.shopping.mealName);
            tvPrice.setText(String.format("%s%s", "￥", shoppingChoose.shopping.price));
            tvNum.setText(String.format("x%s", shoppingChoose.shopping.reservationCount));
            tvFoodType.setText(shoppingChoose.shopping.mealType);
            // Picks the text colour and leading icon by the meal-type text. The four named types
            // each have their own pair, and any other text falls back to the same blue cup style
            // as the first case.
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
            // Each bind replaces the listener, so a click always toggles the row now shown. It
            // updates the model and this checkbox directly without rebinding the list, then
            // recounts.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shoppingChoose.shopping.setSelector(!shoppingChoose.shopping.isSelector());
                    cbSelector.setChecked(shoppingChoose.shopping.isSelector());
                    notifyCheck();
                }
            });
        }
    }
}
