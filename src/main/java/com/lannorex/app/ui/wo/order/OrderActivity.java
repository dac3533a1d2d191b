/*
 * Lists the user's order history, one page at a time, and opens OrderDetailsActivity for a tapped
 * order. Shared fields drive the requests: page is reset to 1 by pull-to-refresh and incremented
 * by the load-more footer while isMore is true. loadData sends the page with the user token, and
 * on success it replaces or appends rows and ends paging after the server's last page. The nested
 * OrderAdapter and OrderItemHolder classes render each OrderHistory as a name, a price and a time.
 */
package com.lannorex.app.ui.wo.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.network.base.BaseObserver;
import com.network.body.ListBody;
import com.network.response.ListInfo;
import com.network.response.OrderHistory;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 订单记录
 */

public class OrderActivity extends BaseActivity {
    private static final String TAG="OrderActivity";
    private OrderHolder holder;
    private OrderAdapter adapter;
    private int page = 1;
    private boolean isMore;

    public static Intent newIntent(Context context) {
        return new Intent(context, OrderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen uses the shared activity_list layout, so OrderHolder expects an
        // easyRecyclerView id in it.
        setContentView(R.layout.activity_list);
        holder = new OrderHolder(this);
        adapter = new OrderAdapter(this);
        holder.easyRecyclerView.setAdapterWithProgress(adapter);
        holder.easyRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes onSuccess clear the old rows instead of appending
                // duplicates.
                page = 1;
                loadData();
            }
        });
        adapter.setNoMore(R.layout.view_no_more);
        adapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // isMore is false until the first response arrives and after the last page, so the
                // footer triggers no request in either case.
                if (isMore) {
                    page += 1;
                    loadData();
                }
            }

            @Override
            public void onMoreClick() {

            }
        });
        // This first load runs with page 1 and fills the list behind the progress view.
        loadData();
    }

    private void loadData() {
        ApiService.getInstance().getApiInterface()
                .getOrderHistory(User.getInstance().getToken(), new ListBody(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListInfo<OrderHistory>>() {
                    @Override
                    public void onSuccess(ListInfo<OrderHistory> data) {
                        Log.e(TAG, "onSuccess: "+data );
                        // Page 1 replaces the whole list, and any later page adds to the end.
                        if (page == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(data.list);
                        // Example: with totalPage 4, pages 1 to 3 keep isMore true and page 4 sets
                        // it to false, which calls stopMore so the no-more layout appears.
                        isMore = page >= data.totalPage ? false : true;
                        if (!isMore) {
                            adapter.stopMore();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The refresh indicator is turned off once the request finishes.
                        holder.easyRecyclerView.setRefreshing(false);
                    }
                });
    }

    /**
     * Inside OrderActivity, this nested class shadows the top-level OrderAdapter in the same
     * package, so the name here always means this OrderHistory adapter.
     */
    private class OrderAdapter extends RecyclerArrayAdapter<OrderHistory> {

        OrderAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderItemHolder(parent);
        }
    }

    private class OrderItemHolder extends BaseViewHolder<OrderHistory> {
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvTime;

        OrderItemHolder(ViewGroup parent) {
            super(parent, R.layout.item_order);
            tvName = $(R.id.tv_name);
            tvPrice = $(R.id.tv_price);
            tvTime = $(R.id.tv_time);
        }

        @Override
        public void setData(final OrderHistory data) {
            super.setData(data);
            tvName.setText(data.orderWay);
            // totalAmount is shown with a "￥" prefix, so 25 becomes "￥25".
            tvPrice.setText(String.format("%s%s", "￥", data.totalAmount));
            tvTime.setText(data.createTime);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the order number is passed to the details screen.
                    AppCompat.startActivity(getActivity(),OrderDetailsActivity.newIntent(getActivity(),data.orderNumber));
                }
            });
        }
    }

    private class OrderHolder extends ToolbarFinder {
        private EasyRecyclerView easyRecyclerView;

        OrderHolder(Activity activity) {
            super(activity);
            initTab(getTextView("订单记录"));
            easyRecyclerView = (EasyRecyclerView) findViewById(R.id.easyRecyclerView);
            easyRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            easyRecyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(activity, R.color.color_f5f5f5), 2));
        }
    }
}
