/*
 * Lists the user's meal-card bill records, one page at a time, and opens BillDetailsActivity when
 * a row is tapped. The page field and the isMore flag connect the request loop. Pull-to-refresh
 * resets the page to 1, and scrolling to the load-more footer moves to the next page, but only
 * while isMore is set. Both paths call loadData, whose success handler clears the adapter on page
 * 1, otherwise appends rows, and stops the footer once the last page is reached.
 */
package com.lannorex.app.ui.wo.mealcard;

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
import com.network.response.BillingList;
import com.network.response.ListInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 账单明细
 */
public class BillListActivity extends BaseActivity {
    private BillListHolder holder;
    /**
     * This is the 1-based page number sent in ListBody. Refresh resets it to 1, and load-more
     * increments it before calling loadData.
     */
    private int page = 1;
    /**
     * This stays false until the first successful response, so the load-more footer cannot request
     * page 2 before page 1 has arrived.
     */
    private boolean isMore;
    private BillListAdapter adapter;
    public static Intent newIntent(Context context) {
        return new Intent(context, BillListActivity.class);
    }
    private static final String TAG = "BillListActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_list);
        holder = new BillListHolder(this);
        adapter=new BillListAdapter(this);
        // The adapter is attached before the refresh and load-more listeners are registered, and
        // both listeners rely on the adapter field set just above.
        holder.easyRecyclerView.setAdapterWithProgress(adapter);
        holder.easyRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                loadData();
            }
        });
        // The no-more layout replaces the load-more footer after stopMore is called in onSuccess.
        adapter.setNoMore(R.layout.view_no_more);
        adapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Without this guard, each time the footer became visible it would request pages
                // past the server's last page.
                if(isMore){
                    page+=1;
                    loadData();
                }
            }

            @Override
            public void onMoreClick() {

            }
        });
        loadData();
    }
    private void loadData(){
        ApiService.getInstance().getApiInterface()
                .getBillingList(User.getInstance().getToken(),new ListBody(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListInfo<BillingList>>() {
                    @Override
                    public void onSuccess(ListInfo<BillingList> data) {
                        // Only page 1 replaces the list, so a refresh drops stale rows while later
                        // pages are appended.
                        if(page==1){
                            adapter.clear();
                        }
                        adapter.addAll(data.list);
                        // Example: with totalPage 3, page 2 sets isMore to true and page 3 sets it
                        // to false. If totalPage is 0, page 1 >= 0 also ends paging.
                        isMore=page>=data.totalPage?false:true;
                        if(!isMore){
                            adapter.stopMore();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The pull-to-refresh spinner is turned off here rather than in onSuccess.
                        holder.easyRecyclerView.setRefreshing(false);
                    }
                });
    }
    private class BillListAdapter extends RecyclerArrayAdapter<BillingList>{

        BillListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new BillListItemHolder(parent);
        }
    }
    private class BillListItemHolder extends BaseViewHolder<BillingList>{
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvTime;

        BillListItemHolder(ViewGroup parent) {
            super(parent, R.layout.item_bill_list);
            tvName = $(R.id.tv_name);
            tvPrice = $(R.id.tv_price);
            tvTime = $(R.id.tv_time);
        }

        @Override
        public void setData(final BillingList data) {
            super.setData(data);
            tvName.setText(data.expensesType);
            // A money string with no "-" is shown as income: "12.00" becomes "+12.00" in red.
            // "-5.00" is shown unchanged in black.
            if(data.money.indexOf("-")==-1){
                Log.e(TAG, "setData: +" + data.money);
                tvPrice.setText("+" + data.money);
                tvPrice.setTextColor(getResources().getColor(R.color.color_ed414c));
            }else {
                Log.e(TAG, "setData: -" + data.money);
                tvPrice.setText(data.money);
                tvPrice.setTextColor(getResources().getColor(R.color.color_black));
            }
            tvTime.setText(data.createTime);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw money string is passed on without the "+", and BillDetailsActivity
                    // adds "￥" and moves any minus sign. serailNumber and remark become that
                    // screen's number and description.
                    AppCompat.startActivity(getActivity(),BillDetailsActivity.newIntent(getActivity(), data.createTime, data.money, data.serailNumber, data.remark, data.expensesType));
                }
            });
        }
    }

    private class BillListHolder extends ToolbarFinder {
        private EasyRecyclerView easyRecyclerView;
        BillListHolder(Activity activity) {
            super(activity);
            initTab(getTextView("账单明细"));
            easyRecyclerView = (EasyRecyclerView) findViewById(R.id.easyRecyclerView);
            easyRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // The list rows are separated by a color_f5f5f5 divider with a thickness value of 2.
            easyRecyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(activity,R.color.color_f5f5f5),2));
        }
    }
}
