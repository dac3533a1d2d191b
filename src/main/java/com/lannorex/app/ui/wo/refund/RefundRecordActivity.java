/*
 * Shows the signed-in user's refund records as a paged list fetched from the server, with
 * pull-to-refresh and a load-more footer. Both the refresh listener and the load-more listener set
 * the shared page counter and then call loadData. Its success callback replaces the list when page
 * is 1, appends otherwise, and updates isMore to gate later load-more calls. Each row opens the
 * details screen when tapped. A pending row also shows a cancel button, which asks for
 * confirmation, posts the cancellation and reloads from the first page.
 */
package com.lannorex.app.ui.wo.refund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.common.widget.CustomDialog;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.network.base.BaseObserver;
import com.network.body.ListBody;
import com.network.response.ListInfo;
import com.network.response.RefundList;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RefundRecordActivity extends BaseActivity {

    private RefundRecordHolder holder;
    private RefundRecordAdapter adapter;
    /**
     * One-based page number for the next request; loadData reads it when building the request, so
     * callers must set it before calling.
     */
    private int page = 1;
    /**
     * Set only after a successful response, so it stays false until the first page arrives and
     * load-more does nothing before then.
     */
    private boolean isMore;

    public static Intent newIntent(Context context) {
        return new Intent(context, RefundRecordActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_record);
        holder = new RefundRecordHolder(this);
        adapter = new RefundRecordAdapter(this);
        // The adapter is attached before any data exists, so the list starts empty and fills from
        // the first loadData callback.
        holder.easyRecyclerView.setAdapterWithProgress(adapter);
        holder.easyRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the success callback clear old rows instead of appending
                // duplicates.
                page = 1;
                loadData();

            }
        });
        adapter.setNoMore(R.layout.view_no_more);
        // Only onMoreShow is handled, so the footer triggers loading when it scrolls into view;
        // clicking it does nothing.
        adapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Stops requests past the last page: with totalPage 3, after page 3 loads isMore
                // is false and scrolling to the footer no longer advances page.
                if(isMore){
                    page++;
                    loadData();
                }
            }

            @Override
            public void onMoreClick() {

            }
        });

        // Initial request for page 1, made after both footers are configured.
        loadData();

    }

    private void loadData(){
        ApiService.getInstance().getApiInterface()
                .getRefundRecord(User.getInstance().getToken(), new ListBody(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListInfo<RefundList>>() {

                    @Override
                    public void onSuccess(ListInfo<RefundList> listInfo) {
                        // A first-page response means a fresh load or refresh, so existing rows
                        // are discarded before the new ones are added.
                        if (page == 1){
                            adapter.clear();
                        }
                        adapter.addAll(listInfo.list);
                        // For example, page 2 with totalPage 2 gives isMore false, so stopMore
                        // switches the footer to the no-more layout; page 1 with totalPage 2 keeps
                        // it loading.
                        isMore = page < listInfo.totalPage;
                        if (!isMore){
                            adapter.stopMore();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clears the swipe-refresh spinner once the request has finished, so a
                        // pull-to-refresh does not leave it spinning.
                        holder.easyRecyclerView.setRefreshing(false);
                    }
                });
    }

    /**
     * Called from the row's confirmation dialog; the id goes to the server as a string, and on
     * success the list reloads from page 1 so the changed status shows.
     */
    public void CancelRefund(int refundId) {
        ApiService.getInstance().getApiInterface()
                .getCancelRefund(User.getInstance().getToken(), refundId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {

                    @Override
                    public void onSuccess(Object object) {
                        page = 1;
                        loadData();
                    }
                });
    }

    /**
     * Sets the toolbar title and prepares the list view with a vertical layout and a thin coloured
     * divider between rows.
     */
    private class RefundRecordHolder extends ToolbarFinder {
        private EasyRecyclerView easyRecyclerView;

        RefundRecordHolder(Activity activity) {
            super(activity);
            initTab(getTextView("退费记录"));
            easyRecyclerView = (EasyRecyclerView) findViewById(R.id.easyRecyclerView);
            easyRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            easyRecyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(activity, R.color.color_f5f5f5), 2));
        }
    }

    private class RefundRecordAdapter extends RecyclerArrayAdapter<RefundList> {

        RefundRecordAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new RefundRecordItemHolder(parent);
        }
    }

    private class RefundRecordItemHolder extends BaseViewHolder<RefundList> {
        private TextView tvContent;
        private TextView tvPrice;
        private TextView tvTime;
        private TextView tvStatus;
        private TextView cancelRefundBtn;

        RefundRecordItemHolder(ViewGroup parent) {
            super(parent, R.layout.item_refund_record);
            tvContent = $(R.id.tv_content);
            tvPrice = $(R.id.tv_price);
            tvTime = $(R.id.tv_time);
            tvStatus = $(R.id.tv_status);
            cancelRefundBtn = $(R.id.cancel_refund_btn);
        }

        @Override
        public void setData(final RefundList data) {
            super.setData(data);
            // An empty reason shows a placeholder text instead of a blank line.
            if (data.applyReason.isEmpty())
                tvContent.setText("无");
            else
                tvContent.setText(data.applyReason);
            tvPrice.setText("退款金额：" + String.format("%s%s", "￥", data.refundAmount));
            // The cancel button appears only when the audit status matches this one status string;
            // every other status hides it, since recycled rows may still show it from earlier
            // data.
            if (data.auditStatus == "待审核" || data.auditStatus.equals("待审核")) {
                cancelRefundBtn.setVisibility(View.VISIBLE);
            } else {
                cancelRefundBtn.setVisibility(View.GONE);
            }
            tvStatus.setText(data.auditStatus);
            tvTime.setText("申请时间：" + data.createTime);

            // Listeners are set on every bind because holders are reused; each one captures this
            // call's final data, so the click acts on the current row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Arguments are positional and must follow newIntent's parameter order:
                    // number, time, reason, status, amount, id, audit option.
                    AppCompat.startActivity(getActivity(), RefundRecordDetailsActivity.newIntent(getActivity(), data.transationNumber, data.createTime, data.applyReason, data.auditStatus, data.refundAmount, data.id, data.auditOption));
                }
            });
            cancelRefundBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancellation runs only from the dialog's confirm listener, so dismissing the
                    // dialog sends nothing.
                    new CustomDialog.Builder(getActivity())
                            .setMessage("确认取消吗？")
                            .setConfirmListener(new CustomDialog.OnClickListener() {
                                @Override
                                public void onClick(CustomDialog customDialog, View view) {
                                    CancelRefund(data.id);
                                }
                            })
                            .create().show();

                }
            });
        }
    }
}
