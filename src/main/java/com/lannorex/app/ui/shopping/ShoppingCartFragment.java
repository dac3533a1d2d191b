/*
 * Shows the user's shopping cart as a refreshable list of dated groups and lets the user clear it
 * or go to checkout. Every refresh sets the page back to 1 and sends two requests. The cart-list
 * request replaces the adapter's contents and then recomputes the total. The status request passes
 * its counts to redNum. Count-change callbacks from the adapter reload the whole cart, while
 * selection callbacks only recompute the total. The inner holder wires the toolbar's clear action
 * and the checkout button, and both read the adapter's current data through the private helpers.
 */
package com.lannorex.app.ui.shopping;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.base.ToolbarItemFinder;
import com.common.utils.AppCompat;
import com.common.utils.ToastUtils;
import com.common.utils.UiCompat;
import com.common.widget.CustomDialog;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.network.base.BaseObserver;
import com.network.body.ListBody;
import com.network.response.Shopping;
import com.network.response.ShoppingChoose;
import com.network.response.ShoppingData;
import com.network.response.StatusInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.interfaces.RedNumInterface;
import com.lannorex.app.ui.shopping.order.OrderConfirmActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartFragment extends BaseFragment {
    private static final String TAG = "ShoppingCartFragment";
    private ShoppingCartAdapter adapter;
    private ShoppingHolder holder;
    /**
     * Receives the cart and message counts after each status request and is set through setRedNum.
     * The adapter is given the host activity, cast to RedNumInterface, instead.
     */
    private RedNumInterface redNum;

    public void setRedNum(RedNumInterface redNum) {
        this.redNum = redNum;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shopping_cart;
    }

    /**
     * Page number sent in ListBody; every refresh path sets it back to 1 before loading.
     */
    private int page = 1;

    @Override
    protected void init(View rootView) {
        // The holder is built first because it looks up easyRecyclerView, which the adapter is
        // attached to next.
        holder = new ShoppingHolder(rootView);
        adapter = new ShoppingCartAdapter(getActivity());
        adapter.setRedNum((RedNumInterface) getActivity());
        holder.easyRecyclerView.setAdapterWithProgress(adapter);
        holder.easyRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadShoppingData();
            }
        });

        adapter.setNoMore(R.layout.view_no_more);

        // A changed item count can change totals and groups on the server, so the whole cart is
        // reloaded rather than patched locally.
        adapter.setOnChangeFoodCountListener(new OnChangeFoodCountListener() {
            @Override
            public void onSuccess() {
                refreshData();
            }
        });


        adapter.setOnSelectorFoodListener(new OnSelectorFoodListener() {
            @Override
            public void onSelector(Shopping shopping) {
                // Selecting an item only recomputes the displayed total from the adapter's data;
                // no request is made.
                holder.initPrice(getChooseFoodPrice());
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The hidden flag stops a resume from loading the cart while the fragment is hidden;
        // onHiddenChanged does the load once it is shown.
        if (!hidden) {
            refreshData();
        }
    }

    /**
     * Holds the last value passed to onHiddenChanged. It starts false, so a fragment that was
     * never hidden refreshes on every resume.
     */
    private boolean hidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refreshData();
        }
    }

    private void refreshData() {
        page = 1;
        loadShoppingData();
    }

    private void loadShoppingData() {
        // The request runs on an IO thread and delivers on the main thread, because the callbacks
        // touch the adapter and views.
        ApiService.getInstance().getApiInterface().getShoppingList(User.getInstance().getToken(), new ListBody(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ShoppingData>>() {
                    @Override
                    public void onSuccess(List<ShoppingData> data) {
                        // Clearing first makes the response replace the list instead of being
                        // appended. The total is recomputed only after the new data is in, since
                        // getChooseFoodPrice reads the adapter.
                        adapter.clear();
                        adapter.addAll(data);
                        holder.initPrice(getChooseFoodPrice());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the swipe-refresh spinner when the list request finishes, whether
                        // a swipe or refreshData started it.
                        holder.easyRecyclerView.setRefreshing(false);
                    }
                });


        // Sent alongside the list request rather than after it, so the counts may arrive before or
        // after the cart itself.
        ApiService.getInstance().getApiInterface().getStatusInfo(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StatusInfo>(getActivity()) {
                    @Override
                    public void onSuccess(StatusInfo data) {
                        redNum.getRedNum(data.shoppingCount, data.messageCount);
                    }
                });
    }

    /**
     * Collects the id of every item in every group, which is what the clear action sends; the list
     * is empty when the cart is empty.
     */
    private List<Integer> getAllIds() {
        List<Integer> arrays = new ArrayList<>();
        List<ShoppingData> datas = adapter.getAllData();
        for (ShoppingData data : datas) {
            for (Shopping shopping : data.orderDetails) {
                arrays.add(shopping.id);
            }
        }
        return arrays;
    }

    /**
     * Sums price times reservationCount over every item the adapter holds. A price of "12.5" with
     * a count of 2 adds 25.0, and an unparsable price adds nothing.
     */
    private double getChooseFoodPrice() {
        double price = 0;
        List<ShoppingData> datas = adapter.getAllData();
        for (ShoppingData data : datas) {
            for (Shopping shopping : data.orderDetails) {
                // Items whose price can't be parsed are skipped
                try {
                    price += Double.valueOf(shopping.price) * shopping.reservationCount;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return price;
    }

    /**
     * Flattens the groups for the confirm screen. Each group adds one entry built from its date,
     * followed by one entry per item. Two days holding 2 and 1 items give 5 entries, in the order
     * date, item, item, date, item.
     */
    private ArrayList<ShoppingChoose> getChooseShopping() {
        ArrayList<ShoppingChoose> datas = new ArrayList<>();
        List<ShoppingData> allDatas = adapter.getAllData();

        for (ShoppingData data : allDatas) {
            datas.add(new ShoppingChoose(data.date));
            for (Shopping shopping : data.orderDetails) {
                datas.add(new ShoppingChoose(shopping));
            }
        }

        return datas;
    }

    private boolean isHaveOverdueFood() {
        List<ShoppingData> allDatas = adapter.getAllData();
        for (ShoppingData data : allDatas) {
            if (data.isOverdue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the toolbar and list views in the fragment's root view and handles the clear and
     * checkout clicks.
     */
    private class ShoppingHolder extends ToolbarItemFinder {
        private EasyRecyclerView easyRecyclerView;
        private TextView tvAllPrice;
        private ImageView ivGoBalance;

        ShoppingHolder(View rootView) {
            super(rootView);
            UiCompat.setToolbarLinearLayout(ShoppingCartFragment.this.getActivity(), toolbar);
            initTab((AppCompatActivity) ShoppingCartFragment.this.getActivity(), getTextView(getContext(), "购物车"));
            initTabRight((AppCompatActivity) ShoppingCartFragment.this.getActivity(), getTextView("清空", R.drawable.trash), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are read when the button is tapped, not when the dialog is
                    // confirmed, and no dialog appears for an empty cart.
                    final List<Integer> ids = getAllIds();
                    if (ids.isEmpty()) {
                        return;
                    }
                    new CustomDialog.Builder(getContext())
                            .setMessage("是否确定删除?")
                            .setConfirmListener(new CustomDialog.OnClickListener() {
                                @Override
                                public void onClick(CustomDialog customDialog, View v) {
                                    // After the server clears the items, the cart is reloaded,
                                    // which also refreshes the total and the counts.
                                    ShoppingManage.clearShoppingCard(ShoppingCartFragment.this.getActivity(), ids, new OnChangeFoodCountListener() {
                                        @Override
                                        public void onSuccess() {
                                            refreshData();
                                        }
                                    });
                                }
                            }).create().show();
                }
            });

            easyRecyclerView = (EasyRecyclerView) findViewById(R.id.easyRecyclerView);
            easyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            easyRecyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(getContext(), R.color.color_f5f5f5), 2));
            tvAllPrice = (TextView) findViewById(R.id.tv_all_price);
            ivGoBalance = (ImageView) findViewById(R.id.iv_go_balance);
            init();
        }

        void init() {
            ivGoBalance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checkout is refused first when isOpenTrusteeship is set and then when any
                    // group reports isOverdue. The confirm screen opens only when both checks
                    // pass.
                    if (User.getInstance().isOpenTrusteeship()) {
                        ToastUtils.show(ShoppingCartFragment.this.getActivity(), "托管中，无法进行结算");
                        return;
                    }
                    if (isHaveOverdueFood()) {
                        ToastUtils.show(ShoppingCartFragment.this.getActivity(), "包含过期商品，不能结算，删除后重试");
                        return;
                    }
                    // The total is passed as String.valueOf of the double, so 25.0 becomes "25.0"
                    // and is shown unchanged on the next screen.
                    AppCompat.startActivity(ShoppingCartFragment.this.getActivity(), OrderConfirmActivity.newIntent(ShoppingCartFragment.this.getActivity(), getChooseShopping(), String.valueOf(getChooseFoodPrice())));
                }
            });
        }

        void initPrice(double price) {
            // The double is formatted with %s, so 25.0 appears with its trailing .0 after the
            // currency sign.
            tvAllPrice.setText(String.format("合计：%s%s", "￥", price));
        }
    }
}
