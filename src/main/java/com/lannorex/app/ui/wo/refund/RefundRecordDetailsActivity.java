/*
 * Shows one refund's details, taking the summary fields from the launching intent's extras and
 * then fetching the rest by refund id. newIntent and onCreate must agree on the extra keys,
 * including the int id, which falls back to 0 when missing. loadData starts two requests at once:
 * one fills the item list through FoodAdapter, the other shows the proof pictures in a
 * three-column grid or a placeholder text when there are none. The two callbacks update separate
 * views, so it does not matter which one finishes first.
 */
package com.lannorex.app.ui.wo.refund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.network.base.BaseObserver;
import com.network.body.RefundDetailsBody;
import com.network.response.ListInfo;
import com.network.response.RefundList;
import com.network.response.ShoppingData;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.ui.book.FoodAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class RefundRecordDetailsActivity extends BaseActivity {

    private static final String TAG = "RefundRecordDetailsActi";

    private ApplyConfirmHolder holder;
    private FoodAdapter adapter;
    private int page = 1;

    /**
     * Each value is stored under its own key, and the id is stored as an int; onCreate reads the
     * same keys back, so renaming a key here means changing it there too.
     */
    public static Intent newIntent(Context context, String refundNum, String time, String reason, String status, String price, int id, String remarks) {
        return new Intent(context, RefundRecordDetailsActivity.class)
                .putExtra("intent_data_key", refundNum)
                .putExtra("intent_data_key_two", time)
                .putExtra("intent_data_key_three", reason)
                .putExtra("intent_data_key_five", status)
                .putExtra("intent_data_key_six", price)
                .putExtra("intent_data_key_seven", id)
                .putExtra("intent_data_key_right", remarks);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_record_details);
        holder = new ApplyConfirmHolder(this);
        adapter = new FoodAdapter(this);
        holder.recyclerView.setAdapter(adapter);
        String refundNum      = getIntent().getStringExtra("intent_data_key");
        String time           = getIntent().getStringExtra("intent_data_key_two");
        String reason         = getIntent().getStringExtra("intent_data_key_three");
        String status         = getIntent().getStringExtra("intent_data_key_five");
        String price          = getIntent().getStringExtra("intent_data_key_six");
        // A missing id yields 0, which is still sent to both requests in loadData.
        int    id             = getIntent().getIntExtra("intent_data_key_seven",0);
        String remakes        = getIntent().getStringExtra("intent_data_key_right");
        // Turning a missing remark into the placeholder first keeps the isEmpty call below from
        // running on null; an empty remark shows the same placeholder.
        if (remakes == null){
            remakes = "无";
        }
        if (remakes.isEmpty()){
            holder.tvRemark .setText("无");
        }else {
            holder.tvRemark .setText(remakes);
        }
        holder.tvTime       .setText(time);
        holder.tvReason     .setText(reason);
        holder.tvRefundNum  .setText(refundNum);
        holder.tvStatus     .setText(status);
        // The amount string is shown after a currency sign without any number formatting.
        holder.tvPrice      .setText(String.format("%s%s", "￥", price));
        loadData(id);
    }

    /**
     * Both requests use the same id and token but are independent, so one can fail while the other
     * still fills its views.
     */
    public void loadData(int id) {

        ApiService.getInstance().getApiInterface()
                .getRefundDetails(User.getInstance().getToken(), new RefundDetailsBody(id, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListInfo<ShoppingData>>() {

                    @Override
                    public void onSuccess(ListInfo<ShoppingData> listInfo) {
                        // Items are appended without clearing; page is never changed from 1, so
                        // only the first page of items is requested.
                        adapter.addAll(listInfo.list);
                    }

                });

        ApiService.getInstance().getApiInterface()
                .getRefundComment(User.getInstance().getToken(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RefundList>() {

                    @Override
                    public void onSuccess(RefundList commentInfo) {
                        ArrayList<String> list = commentInfo.pictures;
                        // With no pictures the grid is hidden and the proof text shows the
                        // placeholder; otherwise the text is hidden and the grid is shown.
                        if (list.size() == 0){
                            holder.gridProof.setVisibility(View.GONE);
                            holder.tvProof.setText("无");
                            holder.tvProof.setVisibility(View.VISIBLE);
                        }else {
                            holder.tvProof.setVisibility(View.GONE);
                            holder.gridProof.setVisibility(View.VISIBLE);
                            // Three columns, so for example five pictures fill one full row and
                            // two cells of a second row.
                            holder.gridProof.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false));
                            // This local adapter is for the picture grid and hides the activity's
                            // item-list adapter field of the same name inside this callback.
                            RefundRecordDetailsAdapter adapter = new RefundRecordDetailsAdapter(
                                    RefundRecordDetailsActivity.this, list);
                            // Each call adds another divider decoration to the grid.
                            holder.gridProof.addItemDecoration(new DividerDecoration(ContextCompat.getColor(getApplicationContext(), R.color.color_f5f5f5),2));
                            holder.gridProof.setAdapter(adapter);
                        }
                    }
                });
    }

    /**
     * Finds every detail view once, sets the toolbar title, and gives the item list a vertical
     * layout with dividers.
     */
    private class ApplyConfirmHolder extends ToolbarFinder {

        private RecyclerView recyclerView;
        private TextView     tvRefundNum, tvTime, tvReason, tvStatus, tvPrice, tvRemark, tvProof;
        private RecyclerView gridProof;

        ApplyConfirmHolder(Activity activity) {
            super(activity);
            initTab(getTextView("退费详情"));
            recyclerView        = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(activity, R.color.color_f5f5f5), 2));
            tvRefundNum         = (TextView) findViewById(R.id.tv_refund_num);
            tvTime              = (TextView) findViewById(R.id.tv_time);
            tvReason            = (TextView) findViewById(R.id.tv_reason);
            tvStatus            = (TextView) findViewById(R.id.tv_status);
            tvPrice             = (TextView) findViewById(R.id.tv_price);
            tvRemark            = (TextView) findViewById(R.id.tv_remark);
            tvProof             = (TextView) findViewById(R.id.tv_proof);
            gridProof           = (RecyclerView) findViewById(R.id.grid_proof);

        }
    }
}
