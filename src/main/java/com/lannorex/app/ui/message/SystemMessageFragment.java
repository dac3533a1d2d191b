/*
 * Shows system messages as a paged list that supports pull-to-refresh and load-more, and refreshes
 * the shopping and message badge counts after each load. Page 1 is reloaded on init, on every
 * resume, on a swipe refresh and through refreshData. The load-more footer advances page while
 * isMore holds. Each loadData call fetches the current page through getMessageList, clears the
 * adapter for page 1, appends the results, and then calls getRedNum once. redNum is called without
 * a null check, so setRedNum must be called before any status response arrives.
 */
package com.lannorex.app.ui.message;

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
import com.network.body.ListBody;
import com.network.response.ListInfo;
import com.network.response.Message;
import com.network.response.StatusInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.interfaces.MessageInterface;
import com.lannorex.app.interfaces.RedNumInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 系统消息
 */
public class SystemMessageFragment extends BaseFragment implements MessageInterface {

    private SystemMessageHolder holder;
    /**
     * 1-based page number sent in ListBody; every full reload resets it to 1 before calling
     * loadData.
     */
    private int page = 1;
    /**
     * Holds page < totalPage from the last response; onMoreShow requests nothing once it is false.
     */
    private boolean isMore;
    private MessageAdapter adapter;
    private RedNumInterface redNum;

    public void setRedNum(RedNumInterface redNum) {
        this.redNum = redNum;
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        loadData();
    }

    @Override
    protected void init(View view) {
        holder = new SystemMessageHolder(view);
        // The second argument is 1 here, where NoticeMessageFragment passes 2. Registering this
        // lets the adapter trigger getMEsssageNum.
        adapter = new MessageAdapter(getActivity(), 1);
        adapter.setMessageInterface(this);
        holder.easyRecyclerView.setAdapterWithProgress(adapter);
        holder.easyRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }
        });
        adapter.setNoMore(R.layout.view_no_more);
        // Advances page before loadData runs, since loadData reads the field when it builds the
        // ListBody.
        adapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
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

    /**
     * Shows the spinner explicitly because this reload does not start from a swipe gesture.
     */
    public void refreshData() {
        holder.easyRecyclerView.setRefreshing(true);
        page = 1;
        loadData();
    }

    private void loadData() {
        ApiService.getInstance().getApiInterface().getMessageList(User.getInstance().getToken(), new ListBody(page))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListInfo<Message>>() {
                    @Override
                    public void onSuccess(ListInfo<Message> messageListInfo) {
                        // Clearing only for page 1 makes a reload replace the contents while
                        // load-more appends to them.
                        if (page == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(messageListInfo.list);
                        // For example, with totalPage 1 the first page already sets isMore false,
                        // and stopMore switches the footer to the no-more layout.
                        isMore = page < messageListInfo.totalPage;
                        if (!isMore) {
                            adapter.stopMore();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the refresh spinner when the list request finishes, which covers
                        // both the swipe path and the refreshData path.
                        holder.easyRecyclerView.setRefreshing(false);
                    }
                });
        getRedNum();
    }

    /**
     * Requests status info on the IO scheduler and hands shoppingCount and messageCount to redNum
     * on the main thread.
     */
    public void getRedNum() {
        ApiService.getInstance().getApiInterface().getStatusInfo(User.getInstance().getToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StatusInfo>(getActivity()) {
                    @Override
                    public void onSuccess(StatusInfo statusInfo) {
                        redNum.getRedNum(statusInfo.shoppingCount, statusInfo.messageCount);
                    }
                });
    }

    /**
     * MessageAdapter calls this through MessageInterface to re-query the badge counts.
     */
    @Override
    public void getMEsssageNum() {
        getRedNum();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_gray;
    }

    private class SystemMessageHolder extends BaseViewItemFinder {
        private EasyRecyclerView easyRecyclerView;

        SystemMessageHolder(View view) {
            super(view);
            easyRecyclerView = findViewById(R.id.easyRecyclerView);
            easyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Rows are separated by a divider of height 2 in color_f5f5f5.
            easyRecyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(getContext(), R.color.color_f5f5f5), 2));
        }
    }
}
