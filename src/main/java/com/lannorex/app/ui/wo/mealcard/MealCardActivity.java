/*
 * Shows the meal-card balance and links to the bill list. onCreate builds the holder first and
 * then calls loadData, which fetches the user info with the stored token and writes accountMoney,
 * prefixed with "￥", into the balance view on the main thread.
 */
package com.lannorex.app.ui.wo.mealcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.network.base.BaseObserver;
import com.network.response.UserInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的饭卡
 */

public class MealCardActivity extends BaseActivity {
    private MealCardHolder holder;

    public static Intent newIntent(Context context) {
        return new Intent(context, MealCardActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_card);
        holder = new MealCardHolder(this);
        // This must run after the holder exists, because onSuccess writes to holder.tvBalance.
        loadData();
    }

    public void loadData(){
        ApiService.getInstance().getApiInterface()
                .getUserInfo(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        // Example: accountMoney 30.5 is shown as "￥30.5".
                        holder.tvBalance.setText(String.format("%s%s", "￥", data.accountMoney));
                    }
                });
    }

    /**
     * Taking a single View parameter gives this method the signature Android requires for a layout
     * android:onClick handler. It opens BillListActivity.
     */
    public void onClick2Bill(View view){
        AppCompat.startActivity(this,BillListActivity.newIntent(this));
    }

    private class MealCardHolder extends ToolbarFinder {
        private TextView tvBalance;
        MealCardHolder(Activity activity) {
            super(activity);
            initTab(getTextView("我的饭卡"));
            tvBalance=(TextView)findViewById(R.id.tv_balance);
        }
    }
}
