/*
 * Binds the shopping cart as rows of date groups; each group row fills a nested BaseGroupAdapter
 * with one item view per Shopping entry in orderDetails. The plus and minus buttons send a change
 * of +1 or -1 for the item's foodId through ShoppingManage.postChangeFood. Only on success do they
 * update reservationCount, the shown count and the optional onSelectorFoodListener. When a count
 * falls to zero, the entry is removed from both the nested adapter and the group's orderDetails, a
 * RedNumEvent is posted, and onChangeFoodCountListener fires if the group is now empty. Overdue
 * groups are greyed out and their items are flagged so that their controls are disabled. A group's
 * delete link clears all of its item ids after the user confirms.
 */
package com.lannorex.app.ui.shopping;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.adapter.BaseGroupAdapter;
import com.common.adapter.BaseViewItemHolder;
import com.common.widget.CustomDialog;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.network.base.BaseObserver;
import com.network.body.ShoppingChangeBody;
import com.network.response.Shopping;
import com.network.response.ShoppingData;
import com.network.response.StatusInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.config.IAdapterViewType;
import com.lannorex.app.event.RedNumEvent;
import com.lannorex.app.interfaces.RedNumInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShoppingCartAdapter extends RecyclerArrayAdapter<ShoppingData> implements IAdapterViewType {

    private static final String TAG = "ShoppingCartAdapter";
    /**
     * Fired when a group's last item is deleted or a whole group is cleared. The deletion path
     * calls it without a null check, so it must be set before items can be removed.
     */
    private OnChangeFoodCountListener onChangeFoodCountListener;
    /**
     * Optional listener; every call site checks it for null.
     */
    private OnSelectorFoodListener onSelectorFoodListener;
    private RedNumInterface redNum;

    public void setRedNum(RedNumInterface redNum) {
        this.redNum = redNum;
    }

    ShoppingCartAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every top-level row is a date-group holder.
        return new ShoppingTimeHolder(parent);
    }

    public void setOnChangeFoodCountListener(OnChangeFoodCountListener onChangeFoodCountListener) {
        this.onChangeFoodCountListener = onChangeFoodCountListener;
    }

    public void setOnSelectorFoodListener(OnSelectorFoodListener onSelectorFoodListener) {
        this.onSelectorFoodListener = onSelectorFoodListener;
    }

    private class ShoppingItemHolder extends BaseViewItemHolder<Shopping> {

        private TextView tvFoodName;
        private TextView tvPrice;
        private TextView tvNum;
        private ImageView ivReduce;
        private ImageView ivAdd;
        private RelativeLayout shoppingCartRelative;
        private TextView tvFoodType;

        /**
         * Supplied by the owning group holder so that a zero count removes the entry from that
         * group.
         */
        private OnDeleteFoodListener onDeleteFoodListener;

        ShoppingItemHolder(ViewGroup parent, OnDeleteFoodListener onDeleteFoodListener) {
            super(parent, R.layout.item_shopping_cart);
            this.onDeleteFoodListener = onDeleteFoodListener;
            tvFoodName = findViewById(R.id.tv_food_name);
            tvFoodType = findViewById(R.id.tv_food_type);
            tvPrice = findViewById(R.id.tv_price);
            ivReduce = findViewById(R.id.iv_reduce_num);
            ivAdd = findViewById(R.id.iv_add_num);
            tvNum = findViewById(R.id.tv_num);
            shoppingCartRelative = findViewById(R.id.shopping_cart_relative);
        }

        @Override
        public void setData(Shopping data) {
            super.setData(data);
            tvFoodName.setText(data.mealName);
            // Prefixes the price with the yuan sign; for example, a price of 12.5 is shown as
            // ￥12.5.
            tvPrice.setText(String.format("%s%s", "￥", data.price));
            tvNum.setText(String.valueOf(data.reservationCount));
            tvFoodType.setText(data.mealType);
            Log.e(TAG, "setData: flag :" + data.flag);
            // flag is set for every item of an overdue group in ShoppingTimeHolder.setData. Here
            // it greys the row and disables both count buttons.
            if (data.flag) {
                shoppingCartRelative.setBackgroundColor(ShoppingCartAdapter.this.getContext().getResources().getColor(R.color.color_B2B2B2));
                shoppingCartRelative.setEnabled(false);
                ivAdd.setEnabled(false);
                ivReduce.setEnabled(false);
            }
            // Picks a label color for the breakfast, lunch, dinner and snack labels, and any other
            // value falls back to the breakfast color. A switch on a null String throws
            // NullPointerException.
            switch (data.mealType) {
                case "早餐":
                    tvFoodType.setTextColor(ContextCompat.getColor(ShoppingCartAdapter.this.getContext(), R.color.color_227bda));
                    break;
                case "午餐":
                    tvFoodType.setTextColor(ContextCompat.getColor(ShoppingCartAdapter.this.getContext(), R.color.color_67C23A));
                    break;
                case "晚餐":
                    tvFoodType.setTextColor(ContextCompat.getColor(ShoppingCartAdapter.this.getContext(), R.color.color_FFBE5D));
                    break;
                case "小吃":
                    tvFoodType.setTextColor(ContextCompat.getColor(ShoppingCartAdapter.this.getContext(), R.color.color_FC7982));
                    break;
                default:
                    tvFoodType.setTextColor(ContextCompat.getColor(ShoppingCartAdapter.this.getContext(), R.color.color_227bda));
                    break;
            }
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The count changes only after the server accepts the +1 change, so a
                        // failed request leaves both the view and the data untouched.
                        ShoppingManage.postChangeFood(ShoppingCartAdapter.this.getContext(), new ShoppingChangeBody(1, data.foodId), new OnChangeFoodCountListener() {
                            @Override
                            public void onSuccess() {
                                // The new count is derived from the displayed text: for example, a
                                // shown 2 becomes reservationCount 3.
                                int num = Integer.parseInt(tvNum.getText().toString());
                                data.reservationCount = num + 1;
                                tvNum.setText(String.valueOf(data.reservationCount));
                                if (onSelectorFoodListener != null) {
                                    onSelectorFoodListener.onSelector(data);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ivReduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int num = Integer.parseInt(tvNum.getText().toString());
                    // Going down from 1 would delete the item, so that case asks for confirmation
                    // first; higher counts decrement at once.
                    if (num == 1) {
                        new CustomDialog.Builder(ShoppingCartAdapter.this.getContext()).setMessage("是否确定删除?").setConfirmListener(new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog, View view) {
                                deleteFood();
                            }
                        }).create().show();
                    } else {
                        deleteFood();
                    }
                }
            });
        }

        void getRedNum() {
            ApiService.getInstance().getApiInterface().getStatusInfo(User.getInstance().getToken())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<StatusInfo>(ShoppingCartAdapter.this.getContext()) {
                        @Override
                        public void onSuccess(StatusInfo statusInfo) {
                            redNum.getRedNum(statusInfo.shoppingCount, statusInfo.messageCount);
                        }
                    });
        }

        /**
         * Sends a -1 change. On success the count is clamped at zero: 3 becomes 2 and only the
         * text is updated, while 1 becomes 0 and the entry is removed through
         * onDeleteFoodListener.
         */
        void deleteFood() {
            try {
                ShoppingManage.postChangeFood(ShoppingCartAdapter.this.getContext(), new ShoppingChangeBody(-1, data.foodId), new OnChangeFoodCountListener() {
                    @Override
                    public void onSuccess() {
                        int num = Integer.parseInt(tvNum.getText().toString());
                        data.reservationCount = Math.max((num - 1), 0);
                        if (data.reservationCount == 0) {
                            onDeleteFoodListener.onDelete(data);
                        } else {
                            tvNum.setText(String.valueOf(data.reservationCount));
                        }
                        if (onSelectorFoodListener != null) {
                            onSelectorFoodListener.onSelector(data);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private class ShoppingTimeHolder extends BaseViewHolder<ShoppingData> {

        private TextView tvTime;
        private TextView tvOverdue;
        private LinearLayout llFoodView;
        private TextView tvDelete;

        /**
         * Renders the group's Shopping entries as child views inside llFoodView rather than as a
         * nested RecyclerView.
         */
        private BaseGroupAdapter<Shopping> adapter;

        ShoppingTimeHolder(ViewGroup parent) {
            super(parent, R.layout.item_shopping_cart_time);
            tvTime = $(R.id.tv_time);
            llFoodView = $(R.id.ll_food_view);
            tvDelete = $(R.id.tv_delete);
            tvOverdue = $(R.id.tv_overdue);
            adapter = new BaseGroupAdapter<Shopping>(llFoodView) {
                @Override
                public BaseViewItemHolder OnCreateViewHolder(ViewGroup parent) {
                    return new ShoppingItemHolder(parent, new OnDeleteFoodListener() {
                        @Override
                        public void onDelete(Shopping shopping) {
                            // Removes the entry from the visible child list and from the backing
                            // orderDetails, so a later setData on this row does not bring it back.
                            adapter.remove(shopping);
                            // Finds the backing ShoppingData through this row's current adapter
                            // position.
                            ShoppingCartAdapter.this.getItem(ShoppingTimeHolder.this.getAdapterPosition()).orderDetails.remove(shopping);
                            adapter.notifyDataSetChanged();
                            // Posts a RedNumEvent through EventBus so that subscribers can refresh
                            // the badge counts after the deletion.
                            EventBus.getDefault().post(new RedNumEvent());
                            if (adapter.getCount() == 0) {
                                onChangeFoodCountListener.onSuccess();
                            }
                        }
                    });
                }
            };
        }

        @Override
        public void setData(ShoppingData data) {
            super.setData(data);
            tvTime.setText(data.date);
            // Holders are reused across rows, so the old children are cleared before this group's
            // items are added.
            adapter.clear();
            adapter.addAll(data.orderDetails);
            tvOverdue.setVisibility(data.isOverdue() ? View.VISIBLE : View.GONE);
            llFoodView.setBackgroundResource(data.isOverdue() ? R.color.color_999999 : R.color.color_white);
            // Items are flagged before notifyDataSetChanged, so each item's setData already sees
            // flag and disables its controls.
            if (data.isOverdue()) {
                for (Shopping shopping : data.orderDetails) {
                    shopping.flag = true;
                }
            }
            adapter.notifyDataSetChanged();
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Integer> ids = getAllIds();
                    // A group without items shows no dialog and sends no request.
                    if (!ids.isEmpty()) {
                        new CustomDialog.Builder(getContext()).setMessage("是否确定删除?").setConfirmListener(new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog, View view) {
                                // The ids are collected again at confirm time from the nested
                                // adapter's current data, so deletions made while the dialog was
                                // open are not sent.
                                ShoppingManage.clearShoppingCard(getContext(), getAllIds(), new OnChangeFoodCountListener() {
                                    @Override
                                    public void onSuccess() {
                                        if (onChangeFoodCountListener != null) {
                                            onChangeFoodCountListener.onSuccess();
                                        }
                                    }
                                });
                            }
                        }).create().show();
                    }
                }
            });
        }

        /**
         * Collects the id of each Shopping entry (not its foodId) from the nested adapter; the
         * result is empty when the group has no items.
         */
        private List<Integer> getAllIds() {
            List<Integer> list = new ArrayList<>();
            List<Shopping> shoppings = adapter.getData();
            for (Shopping shopping : shoppings) {
                list.add(shopping.id);
            }
            return list;
        }
    }

    /**
     * Lets an item holder hand a zero-count entry back to its group holder for removal.
     */
    private interface OnDeleteFoodListener {
        void onDelete(Shopping shopping);
    }
}
