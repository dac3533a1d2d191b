/*
 * Shows the details of one meal-card bill, taking every field from the launching Intent rather
 * than from the network. newIntent packs five strings under fixed keys, and BillDetailsHolder
 * reads them back under the same keys when onCreate builds it. The amount is formatted with the
 * currency symbol, and a blank remark is replaced by a placeholder.
 */
package com.lannorex.app.ui.wo.mealcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.lannorex.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账单详情
 */
public class BillDetailsActivity extends BaseActivity {
    private static final String TAG="BillDetailsActivity";
    private BillDetailsHolder holder;

    /**
     * The five values travel as Intent string extras, so the key for each one must match the key
     * read in BillDetailsHolder. Any argument may be null and is still put as an extra.
     */
    public static Intent newIntent(Context context, String time, String money, String num, String des, String type) {
        return new Intent(context, BillDetailsActivity.class)
                .putExtra("intent_data_key",time)
                .putExtra("intent_data_key_two",money)
                .putExtra("intent_data_key_three",num)
                .putExtra("intent_data_key_four",des)
                .putExtra("intent_data_key_five",type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);

        // The holder is created after setContentView because its constructor looks up views in
        // activity_bill_details. It fills them once, with no later refresh.
        holder = new BillDetailsHolder(this);
    }

    private class BillDetailsHolder extends ToolbarFinder {
        private TextView tvBalance,tvBillType,tvBillTime,tvBillNum,tvBillDes;

        BillDetailsHolder(Activity activity) {
            super(activity);
            initTab(getTextView("账单详情"));
            tvBalance=(TextView)findViewById(R.id.tv_balance);
            tvBillType=(TextView)findViewById(R.id.tv_bill_type);
            tvBillTime=(TextView)findViewById(R.id.tv_bill_time);
            tvBillNum=(TextView)findViewById(R.id.tv_bill_num);
            tvBillDes=(TextView)findViewById(R.id.tv_bill_des);
            String time = getIntent().getStringExtra("intent_data_key");
            String money = getIntent().getStringExtra("intent_data_key_two");
            String num = getIntent().getStringExtra("intent_data_key_three");
            String des = getIntent().getStringExtra("intent_data_key_four");
            String type = getIntent().getStringExtra("intent_data_key_five");
            // A null money formats as "￥null", because %s prints null as that text.
            String pay=String.format("%s%s", "￥",money);
            // Move the minus sign in front of the currency symbol
            String regEx="￥-";
            Pattern pat=Pattern.compile(regEx);
            Matcher mat=pat.matcher(pay);
            StringBuffer sbr=new StringBuffer();
            // Example: money "-12.50" gives pay "￥-12.50", and the replacement gives "-￥12.50". A
            // positive "8.00" has no match and stays "￥8.00".
            while(mat.find()){
                mat.appendReplacement(sbr,"-￥");
            }
            mat.appendTail(sbr);
            System.out.println(sbr.toString());
            Log.e(TAG, "BillDetailsHolder: sbr  :  " + sbr.toString());
            tvBalance.setText(sbr.toString());
            tvBillNum.setText(num);
            tvBillTime.setText(time);
            tvBillType.setText(type);
            // A null or empty remark shows "无", so the description row is never blank.
            if(des!=null&&des!=""&&!des.equals("")){
                tvBillDes.setText(des);
            }else {
                tvBillDes.setText("无");
            }

        }
    }
}
