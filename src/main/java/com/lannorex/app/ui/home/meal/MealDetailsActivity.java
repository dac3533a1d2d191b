/*
 * Shows one dish: a picture carousel, name, price, a favourable-rate line and an HTML description
 * in a WebView, with actions to add it to the cart or open the review screen. onCreate reads the
 * intent extras and uses type to decide whether the add-to-cart and comment controls are visible.
 * It then calls init, which creates the ScollViewPagerImpl before loadMealDetailsData runs,
 * because the response handler fills that pager. The same response stores dataList and
 * favorableRate, which initView and the intent for CommentActivity read. The comment button calls
 * loadStatus, which asks the server whether the dish was already reviewed and then opens
 * CommentActivity read-only or editable.
 */
package com.lannorex.app.ui.home.meal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.scollviewpager.ScollViewPagerImpl;
import com.common.utils.AppCompat;
import com.common.utils.ToastUtils;
import com.network.base.BaseObserver;
import com.network.base.BaseUrlConfig;
import com.network.body.ShoppingChangeBody;
import com.network.response.FoodDetails;
import com.network.response.SubmitCommentInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.ui.shopping.OnChangeFoodCountListener;
import com.lannorex.app.ui.shopping.ShoppingManage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品详情
 */
public class MealDetailsActivity extends BaseActivity {
    private static final String TAG = "MealDetailsActivity";
    private MealDetailsHolder holder;
    /**
     * This is the reference id passed to the comment-status check and to CommentActivity; it is
     * separate from mealId, which drives the details request and the description URL.
     */
    private int id;
    private String mealName, favorableRate;
    /**
     * This holds the name at index 0 and the cover URL at index 1, and it stays null until the
     * details response arrives.
     */
    private List<String> dataList;
    private int foodId, mealId;
    private ScollViewPagerImpl scollViewPager;

    /**
     * The extra keys here must match the ones onCreate reads, and each int extra defaults to 0
     * when it is missing.
     */
    public static Intent newIntent(Context context, int mealId, int type, int id, String mealName, int foodId) {
        return new Intent(context, MealDetailsActivity.class).putExtra("intent_data_key", mealId).putExtra("intent_data_key_two", type)
                .putExtra("intent_data_key_three", id).putExtra("intent_data_key_four", mealName)
                .putExtra("intent_data_key_five", foodId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_details);
        holder = new MealDetailsHolder(this);

        mealId = getIntent().getIntExtra("intent_data_key", 0);
        int type = getIntent().getIntExtra("intent_data_key_two", 0);
        id = getIntent().getIntExtra("intent_data_key_three", 0);
        mealName = getIntent().getStringExtra("intent_data_key_four");
        foodId = getIntent().getIntExtra("intent_data_key_five", 0);

        holder.tvName.setText(mealName);
        // Type 1 hides both actions, type 2 shows only the comment entry and type 0 shows only the
        // add button; any other value keeps the layout's defaults.
        if (type == 1) {
            holder.ivAdd.setVisibility(View.GONE);
            holder.tvComment.setVisibility(View.GONE);
        } else if (type == 2) {
            holder.ivAdd.setVisibility(View.GONE);
            holder.tvComment.setVisibility(View.VISIBLE);
        } else if (type == 0) {
            holder.ivAdd.setVisibility(View.VISIBLE);
            holder.tvComment.setVisibility(View.GONE);
        }
        init();
    }

    /**
     * The pager must exist before the request starts, because formatData calls into it, and
     * onResume and onPause also assume it is non-null.
     */
    void init() {
        //传递顺序不可打乱 ↓
        scollViewPager = new ScollViewPagerImpl(getActivity(), holder.viewPager, holder.radioGroup);
        loadMealDetailsData();
    }

    /**
     * Forwards the activity lifecycle to the carousel so its own onResume runs whenever this
     * screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        //实体类方法 不能丢
        scollViewPager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //实体类方法 不能丢
        scollViewPager.onPause();
    }

    /**
     * 接口 判断是否已经评论过 再跳转
     */
    public void loadStatus(int refId) {
        // A reply of "Y" opens CommentActivity with type 1 (read-only) and "N" opens it with type
        // 0 (editable); any other reply opens nothing. dataList is the ArrayList built in
        // loadMealDetailsData, or null if the details have not loaded yet.
        ApiService.getInstance().getApiInterface()
                .getCommentStatus(User.getInstance().getToken(), refId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SubmitCommentInfo>() {
                    @Override
                    public void onSuccess(SubmitCommentInfo data) {
                        Log.e(TAG, "onSuccess: " + data.comment);

                        if (data.comment.equals("Y")) {
                            AppCompat.startActivity(MealDetailsActivity.this,
                                    CommentActivity.newIntent(getApplicationContext(), refId, 1, mealName, (ArrayList<String>) dataList));
                        } else if (data.comment.equals("N")) {
                            AppCompat.startActivity(MealDetailsActivity.this,
                                    CommentActivity.newIntent(getApplicationContext(), refId, 0, mealName, (ArrayList<String>) dataList));
                        }
                    }
                });
    }

    private class MealDetailsHolder extends ToolbarFinder {
        @SuppressLint("SetJavaScriptEnabled")
        MealDetailsHolder(Activity activity) {
            super(activity);
            initTab(getTextView("菜品详情"));
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
            tvName = (TextView) findViewById(R.id.tv_name);
            tvContent = (TextView) findViewById(R.id.tv_content);
            tvPrice = (TextView) findViewById(R.id.tv_price);
            ivAdd = (ImageView) findViewById(R.id.iv_add);
            tvComment = (TextView) findViewById(R.id.tv_comment);
            wvContent = (WebView) findViewById(R.id.wv_content);
            webSetting();
        }

        /**
         * JavaScript, DOM storage and zoom are turned on. The cache mode serves cached pages when
         * it has them and goes to the network otherwise.
         */
        private void webSetting() {
            WebSettings settings = wvContent.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setAllowFileAccess(true); //设置可以访问文件
            settings.setSupportZoom(true); //支持缩放
            settings.setBuiltInZoomControls(true); //设置是否出现缩放工具
            settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持js打开新窗口
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//有缓存则从本地获取，否则从网络加载
            settings.setDomStorageEnabled(true);//开启DOM
            settings.setDatabaseEnabled(true);//开启database storage API功能
            settings.setUseWideViewPort(true);
            settings.setSupportMultipleWindows(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadWithOverviewMode(true);
            // setMixedContentMode exists only from API 21, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            wvContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }
            });
        }

        /**
         * Fills the text views and loads the description page at HTML_DESCRIPTION plus mealId. A
         * null price shows as "￥0"; otherwise the value is formatted as is, so a price of "12.5"
         * becomes "￥12.5".
         */
        void initView(FoodDetails data) {
            tvName.setText(data.mealName);
            if (data.price == null) {
                tvPrice.setText(String.format("￥%s", 0));
            } else {
                tvPrice.setText(String.format("￥%s", data.price));
            }
            wvContent.loadUrl(BaseUrlConfig.HTML_DESCRIPTION + mealId);
            Log.e(TAG, "initView: " + BaseUrlConfig.HTML_DESCRIPTION + mealId);
            // This reads the favorableRate field, which the details callback sets just before it
            // calls this method; a rate of "96" shows as "好评率96%".
            tvContent.setText("好评率" + favorableRate + "%");
        }

        private ViewPager viewPager;
        private RadioGroup radioGroup;
        private TextView tvName, tvContent, tvPrice, tvComment;
        private ImageView ivAdd;
        private WebView wvContent;
    }

    /**
     * 接口请求：菜品详情
     */
    private void loadMealDetailsData() {
        // Requests the dish by mealId. On success it feeds the carousel, stores dataList and
        // favorableRate, and then fills the views.
        ApiService.getInstance().getApiInterface()
                .getFoodDetails(User.getInstance().getToken(), mealId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<FoodDetails>() {
                    @Override
                    public void onSuccess(FoodDetails data) {
                        //轮播类型解析
                        formatData(data.picUrls);
                        String mealName = data.mealName;
                        String coverPicUrl = data.coverPicUrl;
                        // The order matters: CommentActivity takes the cover URL from index 1.
                        dataList = new ArrayList<>();
                        dataList.add(mealName);
                        dataList.add(coverPicUrl);
                        // This must be set before the initView call below, because initView reads
                        // this field when it builds the rate text.
                        favorableRate = data.favorableRate;
                        holder.initView(data);
                    }
                });
    }

    /**
     * 解析轮播类型
     */
    private void formatData(List<String> data) {
        // Wraps each picture URL in an ImgData in the same order. The list is handed to the pager
        // before the pager's initView is called.
        List<ScollViewPagerImpl.ImgData> listData = new ArrayList<>();

        for (String str : data) {
            ScollViewPagerImpl.ImgData m = new ScollViewPagerImpl.ImgData();
            m.imgurl = str;
            listData.add(m);
        }

        scollViewPager.setListData(listData);
        scollViewPager.initView();
    }

    /**
     * Uses id, not mealId or foodId, as the reference for the review status and the review itself.
     */
    public void onClick2Comment(View view) {
        //判断跳转至 未评论/已评论
        loadStatus(id);
    }

    /**
     * 加入购物车
     */
    public void onClickAddShoppingCard(View view) {
        // Sends a cart change for foodId, and the confirmation toast appears only in the success
        // callback.
        ShoppingManage.postChangeFood(this, new ShoppingChangeBody(1, foodId), new OnChangeFoodCountListener() {
            @Override
            public void onSuccess() {
                ToastUtils.show(getActivity(), "已加入购物车");
            }
        });
    }
}
