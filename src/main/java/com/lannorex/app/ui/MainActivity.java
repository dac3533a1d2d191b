/*
 * Main screen with five bottom tabs (order meals, cart, messages, booked, mine), each backed by a
 * fragment, with red count badges on the cart and message tabs. onCreate builds the tab views
 * through MainHolder, then init attaches the fragments and selects the tab index passed under
 * "intent_data_key"; onNewIntent reselects from a later intent. Badge counts arrive two ways: a
 * status request made on every resume and on each RedNumEvent, and direct getRedNum calls from the
 * cart and message fragments. Every creation also re-binds push tags from the stored tel and
 * school id.
 */
package com.lannorex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.adapter.BaseFragmentTabSelectedListener;
import com.common.adapter.SimpleTabViewAdapter;
import com.common.base.BaseActivity;
import com.common.base.BaseViewFinder;
import com.common.base.BaseViewItemFinder;
import com.common.utils.AppManager;
import com.common.utils.NotificationsUtils;
import com.common.utils.ToastUtils;
import com.common.utils.UiCompat;
import com.common.widget.CustomDialog;
import com.network.base.BaseObserver;
import com.network.response.StatusInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.event.RedNumEvent;
import com.lannorex.app.interfaces.RedNumInterface;
import com.lannorex.app.jpush.JpushManger;
import com.lannorex.app.ui.book.BookFragment;
import com.lannorex.app.ui.home.OrderMealFragment;
import com.lannorex.app.ui.message.MessageFragment;
import com.lannorex.app.ui.shopping.ShoppingCartFragment;
import com.lannorex.app.ui.wo.WoFragment;
import com.lannorex.app.update.UpdateAppManage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RedNumInterface {

    private static final String TAG = "MainActivity";
    /**
     * Tab index 0–4 last taken from an intent; setSelect dereferences the result of getTabAt,
     * which returns null for any other value.
     */
    private int position = 0;
    private MainHolder holder;
    private Fragment[] fragments;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long firstTime;

    public static Intent newIntent(Context context){
        return new Intent(context, MainActivity.class);
    }

    /**
     * Opens a given tab: onCreate reads the index for a new instance, and onNewIntent reads it for
     * a reused one.
     */
    public static Intent newIntent(Context context, int position){
        return new Intent(context, MainActivity.class).putExtra("intent_data_key", position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiCompat.setImageTransparent(this);
        setContentView(R.layout.activity_main);
        // MainHolder must exist before init, which attaches a listener to its tabLayout and
        // selects one of the tabs it created; building it relies on setContentView having run.
        holder = new MainHolder(this);
        position = getIntent().getIntExtra("intent_data_key", 0);
        init();
        // Registered here and unregistered in onDestroy, so RedNumEvent refreshes happen only
        // while this activity exists.
        EventBus.getDefault().register(this);
        getPermissions();
        // 重新绑定
        SharedPreferences sp= getSharedPreferences("userinfo",MODE_PRIVATE);
        String tel= sp.getString("tel","");
        String schoolId= sp.getString("schoolid","");
        JpushManger.bindingJPush(getApplicationContext(), schoolId, tel);

    }

    private void init() {
        // Array order fixes the tab mapping: index 1 is the cart and index 2 the messages,
        // matching the casts below and the badge views MainHolder takes from tabs 1 and 2.
        fragments = new Fragment[]{new OrderMealFragment(),new ShoppingCartFragment(),new MessageFragment(),new BookFragment(),new WoFragment()};

        ShoppingCartFragment shoppingCartFragment = (ShoppingCartFragment) fragments[1];
        MessageFragment messageFragment = (MessageFragment) fragments[2];
        // Handing this activity to both fragments lets them push counts straight into getRedNum
        // without a network request.
        messageFragment.setRedNum(this);
        shoppingCartFragment.setRedNum(this);

        SimpleTabViewAdapter tabViewAdapter = new SimpleTabViewAdapter(getSupportFragmentManager(), fragments);
        holder.tabLayout.addOnTabSelectedListener(new BaseFragmentTabSelectedListener(holder.frameLayout, holder.appCompatCheckedTextViews, tabViewAdapter) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // After the base listener handles the switch, tabs 0–3 set the light status-bar
                // flag and tab 4 (mine) clears it.
                switch (tab.getPosition()){
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        UiCompat.setAndroidNativeLightStatusBar(MainActivity.this.getActivity(), true);
                        break;
                    case 4:
                        UiCompat.setAndroidNativeLightStatusBar(MainActivity.this.getActivity(), false);
                        break;
                }

            }
        });
        setSelect(position);
        UiCompat.setAndroidNativeLightStatusBar(getActivity(), true);
        // An update check starts on every creation of the main screen.
        new UpdateAppManage(getActivity()).checkUpdate(null);
    }


    /**
     * Acts only when notifications are disabled: it shows a dialog whose confirm button opens this
     * package's system app-details page, where notifications can be turned on. The two SDK
     * branches cover every version, using the details-settings action from API 9 and the explicit
     * settings component before it.
     */
    public void getPermissions() {
        //判断是否有开启通知权限
        if (!NotificationsUtils.isNotificationEnabled(this)){
            CustomDialog customDialog;
            customDialog = new CustomDialog.Builder(this)

                    .setMessage("检测到您没有打开通知权限，是否去打开")
                    .setConfirmListener(new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog, View confirm) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= 9) {
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= 8) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                            }
                            startActivity(intent);

                        }
                    })
                    .create();
            customDialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without an index, the field keeps the value last taken from an intent, which may differ
        // from the tab the user has since chosen.
        position = intent.getIntExtra("intent_data_key", position);
        setSelect(position);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume keeps both badges current after the user returns from other
        // screens.
        loadShoppingData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; the event carries nothing used here and only triggers a
     * refetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedNumEvent(RedNumEvent event) {
        loadShoppingData();
    }

    private void setSelect(int position) {
        holder.tabLayout.getTabAt(position).select();
    }


    /**
     * Shows the message badge only for a positive count, so 0 or less hides it, and sets its text
     * from User.getRedNum2Stirng.
     */
    public void resetMessageRedVisible(int num) {
        if (num > 0) {
            holder.messageRed.setVisibility(View.VISIBLE);
        } else {
            holder.messageRed.setVisibility(View.GONE);
        }
        Log.e(TAG, "resetMessageRedVisible: message num : "+num );
        holder.messageRed.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        holder.messageRed.setText(User.getInstance().getRedNum2Stirng(num));
    }


    /**
     * Applies the same rule as the message badge to the cart tab's badge.
     */
    public void resetShoppingRedVisible(int num) {

        if (num > 0) {
            holder.shoppingRed.setVisibility(View.VISIBLE);
        } else {
            holder.shoppingRed.setVisibility(View.GONE);
        }
        Log.e(TAG, "resetShoppingRedVisible: shopping num : "+num);
        holder.shoppingRed.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        holder.shoppingRed.setText(User.getInstance().getRedNum2Stirng(num));
    }


    /**
     * Fetches status counts with the user token on an IO thread and applies them on the main
     * thread; only onSuccess touches the badges, sending shoppingCount to the cart and
     * messageCount to messages.
     */
    private void loadShoppingData() {
        ApiService.getInstance().getApiInterface().getStatusInfo(User.getInstance().getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<StatusInfo>(getActivity()) {
            @Override
            public void onSuccess(StatusInfo info) {
                resetShoppingRedVisible(info.shoppingCount);
                resetMessageRedVisible(info.messageCount);
            }
        });
    }

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast and is recorded; another at 11500 ms is
        // within 2000 ms and exits through AppManager, while one at 12500 ms shows the toast again
        // and restarts the window. A gap of exactly 2000 ms exits.
        if (secondTime - firstTime > 2000) {
            firstTime = secondTime;
            ToastUtils.show(this, getString(R.string.try_again_exit));
        } else {
            AppManager.getAppManager().AppExit(this);
        }
    }

    @Override
    public void getRedNum(int sNum, int mNum) {
        resetShoppingRedVisible(sNum);
        resetMessageRedVisible(mNum);
        Log.e(TAG, "getRedNum: "+sNum+"--"+mNum );
    }

    /**
     * One tab's custom view: a checkable label with a top icon and a red badge TextView.
     */
    private class TabMenuHolder extends BaseViewItemFinder {
        private AppCompatCheckedTextView tvName;
        private TextView tvRed;

        TabMenuHolder(View view) {
            super(view);
            tvName = findViewById(R.id.tv_name);
            tvRed = findViewById(R.id.tv_red);
        }

        void setText(String text) {
            tvName.setText(text);
        }

        void setTopIcon(int resId) {
            // Puts the icon above the label; 0 leaves the other three sides without a drawable.
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }
    }

    /**
     * Collects the activity's tab views. Field initializers run after super(activity) but before
     * the constructor body, so tabLayout and frameLayout are already found when init runs.
     */
    private class MainHolder extends BaseViewFinder {
        private TabLayout tabLayout = findViewById(R.id.tabLayout);
        private AppCompatCheckedTextView[] appCompatCheckedTextViews;
        private FrameLayout frameLayout = findViewById(R.id.container);
        private TextView messageRed;
        private TextView shoppingRed;

        private List<TabMenuHolder> tabMenuHolders;

        MainHolder(Activity activity) {
            super(activity);
            init();
        }

        void init() {
            tabMenuHolders = new ArrayList<>();
            tabMenuHolders.add(createView("订餐", R.drawable.selector_main_home));
            tabMenuHolders.add(createView("购物车", R.drawable.selector_main_shopping_cart));
            tabMenuHolders.add(createView("消息", R.drawable.selector_main_message));
            tabMenuHolders.add(createView("已预订", R.drawable.selector_main_book));
            tabMenuHolders.add(createView("我的", R.drawable.selector_main_wo));
            // Label views are stored in tab order for the fragment tab listener.
            appCompatCheckedTextViews = new AppCompatCheckedTextView[5];
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabMenuHolders.get(0).mView));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabMenuHolders.get(1).mView));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabMenuHolders.get(2).mView));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabMenuHolders.get(3).mView));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabMenuHolders.get(4).mView));
            appCompatCheckedTextViews[0] = tabMenuHolders.get(0).tvName;
            appCompatCheckedTextViews[1] = tabMenuHolders.get(1).tvName;
            appCompatCheckedTextViews[2] = tabMenuHolders.get(2).tvName;
            appCompatCheckedTextViews[3] = tabMenuHolders.get(3).tvName;
            appCompatCheckedTextViews[4] = tabMenuHolders.get(4).tvName;
            // Badges come from tab 2 (messages) and tab 1 (cart), which must match the fragment
            // order in MainActivity.init.
            messageRed = tabMenuHolders.get(2).tvRed;
            shoppingRed = tabMenuHolders.get(1).tvRed;
        }

        TabMenuHolder createView(String text, int drawableId) {
            // Inflated against tabLayout for its layout params but not attached; setCustomView
            // attaches the view to its tab.
            View view = LayoutInflater.from(MainActivity.this.getActivity()).inflate(R.layout.view_main_tab_text, tabLayout, false);
            TabMenuHolder tabMenuHolder = new TabMenuHolder(view);
            tabMenuHolder.setText(text);
            tabMenuHolder.setTopIcon(drawableId);
            return tabMenuHolder;
        }
    }

}
