/*
 * Shows one status of bookings as a paged, pull-to-refresh list, fetched from the booking-list
 * endpoint with the user's token. The fields page, type and isMore are shared by the refresh
 * listener, the load-more listener and loadData. Refresh and resume reset page to 1, reaching the
 * footer advances it, and each response decides whether another page exists. fragment_type only
 * reaches the adapter, which passes it on when a meal row opens its details.
 */
package com.lannorex.app.ui.book;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.common.base.BaseFragment;
import com.common.base.BaseViewItemFinder;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.network.base.BaseObserver;
import com.network.body.BookListBody;
import com.network.response.ListInfo;
import com.network.response.ShoppingData;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BookListFragment extends BaseFragment {
    private static final String TAG = "BookListFragment";
    private BookListHolder holder;
    private FoodAdapter adapter;
    /**
     * Status sent with each request. It is "1" unless the fragment's arguments carry a "status"
     * string.
     */
    private String type = "1";
    private int page = 1, fragment_type;
    private boolean isMore;

    /**
     * Call this before init runs, since init copies the value into the adapter only once.
     */
    public void setFragment_type(int fragment_type) {
        this.fragment_type = fragment_type;
    }

    @Override
    protected void init(View view) {
        holder = new BookListHolder(view);
        adapter = new FoodAdapter(getActivity());
        adapter.setType(fragment_type);
        holder.recyclerView.setAdapterWithProgress(adapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("status", "1");
        }
        holder.recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over from the first page, which makes the response
                // replace the list instead of appending to it.
                page = 1;
                loadData();
            }
        });
        adapter.setNoMore(R.layout.view_no_more);
        adapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Guards the footer so no request is made for a page past the last one the server
                // reported.
                if (isMore) {
                    page++;
                    loadData();
                }
            }

            @Override
            public void onMoreClick() {

            }
        });
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        loadData();
    }

    public void loadData() {
        ApiService.getInstance().getApiInterface().getBookList(User.getInstance().getToken(),
                new BookListBody(type, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListInfo<ShoppingData>>() {
                    @Override
                    public void onSuccess(ListInfo<ShoppingData> listInfo) {
                        // The first page replaces the list's contents; every later page is
                        // appended.
                        if (page == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(listInfo.list);
                        // For example, with totalPage 3, loading page 2 leaves isMore true.
                        // Loading page 3 sets it false and swaps the footer for the no-more view.
                        isMore = page < listInfo.totalPage;
                        if (!isMore) {
                            adapter.stopMore();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the pull-to-refresh spinner once the request's finish callback
                        // runs.
                        holder.recyclerView.setRefreshing(false);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_gray;
    }

    private class BookListHolder extends BaseViewItemFinder {
        private EasyRecyclerView recyclerView = findViewById(R.id.easyRecyclerView);

        BookListHolder(View view) {
            super(view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.
                    getColor(getContext(), R.color.color_f5f5f5), 2));
        }
    }
}
