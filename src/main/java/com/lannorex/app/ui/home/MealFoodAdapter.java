/*
 * Feeds a home-screen list whose rows are either a banner image or a group of meal cards, choosing
 * the holder from each FoodData's type field. A banner row loads its picture with Glide and opens
 * the banner URL in WebViewActivity on tap. A food row lays out its foods through a
 * BaseGroupAdapter inside a LinearLayout. Each card opens MealDetailsActivity on tap. Its add
 * button posts a cart change, then reloads the status counts and hands them to the
 * RedNumInterface. setRedNum must be called before any add button is tapped, because that callback
 * uses redNum directly.
 */
package com.lannorex.app.ui.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.activity.WebViewActivity;
import com.common.adapter.BaseGroupAdapter;
import com.common.adapter.BaseViewItemHolder;
import com.common.utils.AppCompat;
import com.common.utils.GlideUtil;
import com.common.utils.ToastUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.network.base.BaseObserver;
import com.network.body.ShoppingChangeBody;
import com.network.response.Banner;
import com.network.response.Food;
import com.network.response.FoodData;
import com.network.response.StatusInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.config.IAdapterViewType;
import com.lannorex.app.interfaces.RedNumInterface;
import com.lannorex.app.ui.home.meal.MealDetailsActivity;
import com.lannorex.app.ui.shopping.OnChangeFoodCountListener;
import com.lannorex.app.ui.shopping.ShoppingManage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MealFoodAdapter extends RecyclerArrayAdapter<FoodData> implements IAdapterViewType {

    /**
     * Receives the refreshed cart and message counts after a successful add, and is read only from
     * the add-button callback.
     */
    private RedNumInterface redNum;

    public void setRedNum(RedNumInterface redNum) {
        this.redNum = redNum;
    }

    MealFoodAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getViewType, which returns FoodData.type. A value of 1 builds a
        // banner row and 2 a food-group row, while any other value yields no holder.
        switch (viewType) {
            case 1:
                return new BannerItemHolder(parent);
            case 2:
                return new FoodItemHolder(parent);
        }
        return null;
    }

    @Override
    public int getViewType(int position) {
        // Each item carries its own type, so one list can mix banners and food groups in any
        // order.
        return getItem(position).type;
    }

    private class BannerItemHolder extends BaseViewHolder<FoodData> {

        private ImageView ivImage = $(R.id.iv_image);

        BannerItemHolder(ViewGroup parent) {
            super(parent, R.layout.item_home_banner);
        }

        @Override
        public void setData(final FoodData data) {
            super.setData(data);
            final Banner banner = data.banner;
            if (banner != null) {
                // thumbnail(0.1f) shows a tenth-size version of the picture while the full image
                // loads.
                Glide.with(getContext()).load(banner.picture).thumbnail(0.1f)
                        .apply(GlideUtil.getRequestOptions())
                        .into(ivImage);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The banner's name and url are passed together as the WebData for the
                        // page to open.
                        AppCompat.startActivity(getContext(), WebViewActivity.newIntent(getContext(), new WebViewActivity.WebData(banner.bannerName, banner.url)));
                    }
                });
            }
        }
    }

    private class FoodItemHolder extends BaseViewHolder<FoodData> {

        private LinearLayout llFoodView = $(R.id.ll_food_view);

        /**
         * Created once per holder and reused across binds, so only its contents change in setData.
         */
        private BaseGroupAdapter<Food> groupAdapter;

        FoodItemHolder(ViewGroup parent) {
            super(parent, R.layout.item_home_food);
            // The group adapter fills llFoodView with one FoodMealItemHolder view per Food.
            groupAdapter = new BaseGroupAdapter<Food>(llFoodView, 3) {
                @Override
                public BaseViewItemHolder OnCreateViewHolder(ViewGroup parent) {
                    return new FoodMealItemHolder(parent);
                }
            };
            // Offset and divider are set once per holder here, so every food row shares the same
            // spacing.
            groupAdapter.setOffset(50f);
            groupAdapter.setDividerId(R.drawable.shape_divider_h_10_tran);
        }

        @Override
        public void setData(final FoodData data) {
            super.setData(data);
            // Clearing first stops foods from a previously bound row from staying when the holder
            // is recycled. notifyDataSetChanged then rebuilds the child views from the new list.
            groupAdapter.clear();
            groupAdapter.addAll(data.foods);
            groupAdapter.notifyDataSetChanged();
        }
    }

    private class FoodMealItemHolder extends BaseViewItemHolder<Food> {

        private ImageView ivImage = findViewById(R.id.iv_image);
        private TextView tvDes = findViewById(R.id.tv_des);
        private TextView tvPrice = findViewById(R.id.tv_price);
        private TextView tvAdd = findViewById(R.id.tv_add);

        FoodMealItemHolder(ViewGroup parent) {
            super(parent, R.layout.item_home_food_meal);
        }

        @Override
        public void setData(final Food data) {
            super.setData(data);
            Glide.with(MealFoodAdapter.this.getContext()).load(data.picUrl).thumbnail(0.1f)
                    .apply(GlideUtil.getRequestOptions())
                    .into(ivImage);
            tvDes.setText(data.mealName);
            // The price is prefixed with the yuan sign, so a price of 12.5 shows as ￥12.5.
            tvPrice.setText(String.format("￥%s", data.price));
            // mView is the card's root view, and a tap anywhere on it opens the meal's detail page
            // with its mealId, name and foodId.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompat.startActivity(MealFoodAdapter.this.getContext(), MealDetailsActivity.newIntent(MealFoodAdapter.this.getContext(), data.mealId, 0, 0, data.mealName, data.foodId));
                }
            });
            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding sends a ShoppingChangeBody for this foodId. Only when ShoppingManage
                    // reports success are the badge counts refreshed and the toast shown.
                    ShoppingManage.postChangeFood(MealFoodAdapter.this.getContext(), new ShoppingChangeBody(1, data.foodId), new OnChangeFoodCountListener() {
                        @Override
                        public void onSuccess() {
                            // The status request, sent with the user's token, runs on the io
                            // scheduler and is observed on the main thread, so redNum is updated
                            // on the UI thread.
                            ApiService.getInstance().getApiInterface().getStatusInfo(User.getInstance().getToken())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<StatusInfo>(MealFoodAdapter.this.getContext()) {
                                        @Override
                                        public void onSuccess(StatusInfo response) {
                                            // shoppingCount and messageCount are passed to the
                                            // listener in that order.
                                            redNum.getRedNum(response.shoppingCount, response.messageCount);
                                        }
                                    });
                            // The toast appears as soon as the cart change succeeds, before the
                            // status request has returned.
                            ToastUtils.show(MealFoodAdapter.this.getContext(), "已加入购物车");
                        }
                    });
                }
            });
        }
    }
}
