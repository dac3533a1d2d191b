/*
 * Builds the meal-ordering home screen: a banner carousel, a strip of bookable dates, a row of
 * meal-type choices and a food list with ads mixed in. Loading is a chain started by
 * loadBannerData on setup, on resume, when the fragment is shown again and on pull-to-refresh. A
 * successful banner load formats the banners, then fetches the trusteeship status and the date
 * list; a successful date load rebuilds the meal-type row and then fetches the food list. The
 * chosen date and meal type live in fields that each reload hands back to the response, so the
 * choice is kept. Tapping a date or a meal type only refetches the food list.
 */
package com.lannorex.app.ui.home;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.activity.WebViewActivity;
import com.common.adapter.BaseGroupAdapter;
import com.common.adapter.BaseViewItemHolder;
import com.common.base.BaseFragment;
import com.common.base.ToolbarItemFinder;
import com.common.scollviewpager.ScollViewPagerImpl;
import com.common.scollviewpager.SuperSwipeRefreshLayout;
import com.common.utils.AppCompat;
import com.common.utils.TimeUtils;
import com.common.utils.UiCompat;
import com.common.widget.LoadingView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.network.base.BaseObserver;
import com.network.base.BaseUrlConfig;
import com.network.body.FoodBody;
import com.network.response.Banner;
import com.network.response.BannerList;
import com.network.response.BannerResponse;
import com.network.response.DateData;
import com.network.response.DateReserve;
import com.network.response.Food;
import com.network.response.FoodData;
import com.network.response.MealType;
import com.network.response.StatusInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.interfaces.RedNumInterface;
import com.lannorex.app.ui.home.trusteeship.TrusteeshipDetailsActivity;
import com.lannorex.app.ui.home.trusteeship.TrusteeshipSettingActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderMealFragment extends BaseFragment implements DateAdapter.OnClickDateListener {

    private static final String TAG = "OrderMealFragment";
    private BannerResponse bannerResponse;
    /**
     * Ads of banner type 2, already wrapped as FoodData of type 1. They are kept between loads so
     * formatFoodData can mix them into each new food list.
     */
    private List<FoodData> bannerData = new ArrayList<>();//轮播广告数据
    /**
     * Currently selected date. It survives reloads because loadDateReserve passes it to the
     * response to pick the current date, and loadFoodListData does nothing while it is null.
     */
    private DateData dateData;
    /**
     * Currently selected meal type. Like dateData, it is passed back to the response on each date
     * load, and loadFoodListData needs it to be non-null.
     */
    private MealType mealType;
    private OrderMealHolder holder;
    private ScollViewPagerImpl scollViewPager;
    private DateAdapter dateAdapter;
    private MealFoodAdapter foodAdapter;

    @Override
    protected void init(View view) {
        holder = new OrderMealHolder(view);

        scollViewPager = new ScollViewPagerImpl(getActivity(), holder.viewPager, holder.radioGroup);
        //设置图片点击事件
        scollViewPager.setOnClickImgListener(new ScollViewPagerImpl.OnClickImgListener() {
            @Override
            public void onClickImg(int position, ScollViewPagerImpl.ImgData data) {
                // Opens the tapped banner's url in a web page titled with the banner's name.
                AppCompat.startActivity(getActivity(), WebViewActivity.newIntent(getActivity(), new WebViewActivity.WebData(data.imgname, data.url)));
            }
        });

        // Both the pull-to-refresh gesture and the loading view's refresh callback restart the
        // whole load chain, not just the step that failed.
        holder.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBannerData();
            }
        });
        holder.loadingView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBannerData();
            }
        });

        // Date taps come back to this fragment through onSelectDate.
        dateAdapter = new DateAdapter(getActivity());
        holder.recyclerViewDate.setAdapter(dateAdapter);
        dateAdapter.setOnClickDateListener(this);

        foodAdapter = new MealFoodAdapter(getActivity());
        // The host activity is cast to RedNumInterface, so an activity hosting this fragment must
        // implement it or this line throws ClassCastException.
        foodAdapter.setRedNum((RedNumInterface) getActivity());
        holder.easyRecyclerViewFood.setAdapter(foodAdapter);

        loadBannerData();//加载轮播图
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads banners, dates and foods. The status request runs here and runs
        // again once the banner load succeeds.
        loadBannerData();
        loadStatusInfo();
        scollViewPager.onResume();
        holder.setTrusteeshipView();
        Log.e(TAG, "onResume: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the carousel together with the fragment, matching the call in onResume.
        scollViewPager.onPause();
        Log.e(TAG, "onPause: ");
    }

    /**
     * Restarts the full load chain, not only the food list.
     */
    private void onRefreshData() {
        loadBannerData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible again; hiding it triggers nothing.
        if (!hidden) {
            onRefreshData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_meal;
    }

    /**
     * 加载轮播广告
     */
    private void loadBannerData() {
        // First link of the load chain. Its success runs formatBannerData before loadDateReserve,
        // and that order matters because formatFoodData, reached later in the chain, reads the ads
        // that formatBannerData fills.
        ApiService.getInstance().getApiInterface().getBannerList(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BannerResponse>(getActivity()) {

                    @Override
                    public void onSuccess(BannerResponse bannerResponse) {
                        OrderMealFragment.this.bannerResponse = bannerResponse;
                        Log.e(TAG, "onSuccess: banner");
                        formatBannerData();
                        loadStatusInfo();
                        loadDateReserve();
                    }

                    @Override
                    public void onError(int code) {
                        // A banner failure ends the chain here, so the spinner is stopped and the
                        // error view shown. Dates and foods keep their old content.
                        super.onError(code);
                        holder.refreshLayout.setRefreshing(false);
                        holder.loadingView.showError();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the loading view once the banner request ends.
                        holder.loadingView.hide();
                    }
                });
    }

    /**
     * 加载托管状态
     */
    private void loadStatusInfo() {
        ApiService.getInstance().getApiInterface().getStatusInfo(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StatusInfo>(getActivity()) {
                    @Override
                    public void onSuccess(StatusInfo statusInfo) {
                        // The flag is stored on the User singleton so setTrusteeshipView and the
                        // trusteeship click handler read the same value. The label is hidden
                        // entirely when the status says not to show it.
                        User.getInstance().setOpenTrusteeship(statusInfo.trusteeshipOpen);
                        holder.tvTrusteeship.setVisibility(statusInfo.isShowTrusteeship() ? View.VISIBLE : View.GONE);
                        holder.setTrusteeshipView();
                        Log.e(TAG, "onSuccess: 状态获取");
                    }
                });
    }

    private void loadDateReserve() {
        ApiService.getInstance().getApiInterface().getDateReserveList(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DateReserve>(getActivity()) {
                    @Override
                    public void onSuccess(DateReserve reserve) {
                        // Any exception in this block is caught and only stops the spinner. For
                        // example, get(0) on an empty reserveDetes list throws after the date
                        // strip was already cleared, so the range text, meal types and food list
                        // keep their previous content.
                        try {
                            //装载日期数据
                            dateAdapter.clear();
                            //当前选中日期
                            dateData = reserve.getNowChooseDate(dateData);
                            dateAdapter.addAll(reserve.reserveDetes);
                            //日期期数
                            DateData beginData = reserve.reserveDetes.get(0);
                            // The period text runs from the first entry's date to the last
                            // entry's, each shown as month and day.
                            DateData endDate = reserve.reserveDetes.get(reserve.reserveDetes.size() - 1);
                            holder.tvDateRange.setText(String.format("当前可订餐周期为 ：%s~%s",
                                    TimeUtils.parseString2String(beginData.dateTime, "MM月dd日"),
                                    TimeUtils.parseString2String(endDate.dateTime, "MM月dd日")));
                            // With no selected date, the meal type is left unchanged, and
                            // loadFoodListData will return early and stop the spinner.
                            if (dateData != null) {
                                //当前选中餐类
                                mealType = reserve.getNowChooseMealType(mealType);
                            }
                            //初始化餐类
                            holder.initMealTypeView(reserve.mealTypes);
                            Log.e(TAG, "onSuccess: 可预订时间");
                            // The meal-type row is rebuilt before the food request, so its
                            // highlighted option matches the mealType the request uses.
                            loadFoodListData();//加载商品列表数据
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(int code) {
                        super.onError(code);
                        // Unlike a banner failure, a date failure only stops the spinner and
                        // leaves the loading view alone.
                        holder.refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 装配banner数据
     */
    private void formatBannerData() {
        Log.e(TAG, "formatBannerData: 解析banner");
        // Rebuilds both kinds of ad from the latest response. Type 1 groups become carousel pages,
        // type 2 groups become in-list ads, and other types are ignored.
        bannerData.clear();
        for (BannerList bannerList : bannerResponse.banner) {
            switch (bannerList.bannerType) {
                case 1://轮播图
                    List<ScollViewPagerImpl.ImgData> imgDatas = new ArrayList<>();
                    for (Banner banner : bannerList.bannerList) {
                        ScollViewPagerImpl.ImgData imgData = new ScollViewPagerImpl.ImgData();
                        imgData.id = String.valueOf(banner.id);
                        imgData.imgname = banner.bannerName;
                        imgData.imgurl = banner.picture;
                        imgData.url = banner.url;
                        imgDatas.add(imgData);
                    }
                    scollViewPager.setListData(imgDatas);
                    // initView is called after setListData so the pager is built from the new
                    // pages.
                    scollViewPager.initView();
                    break;
                case 2://插入商品列表的广告
                    // Because the list is cleared again here, only the last group's ads remain
                    // when the response holds several type-2 groups.
                    bannerData.clear();
                    for (Banner banner : bannerList.bannerList) {
                        FoodData foodData = new FoodData();
                        // Type 1 marks an ad row for the food adapter; type 2 marks a group of
                        // foods.
                        foodData.type = 1;
                        foodData.banner = banner;
                        bannerData.add(foodData);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 加载商品列表数据
     */
    private void loadFoodListData() {
        // The request needs both a date and a meal type. Without them the spinner is stopped here,
        // since no request callbacks will run.
        if (dateData == null || mealType == null) {
            holder.refreshLayout.setRefreshing(false);
            return;
        }

        FoodBody body = new FoodBody();
        body.mealType = mealType.mealTypeId;
        body.planDate = dateData.dateTime;

        ApiService.getInstance().getApiInterface().getDateFoodList(User.getInstance().getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Food>>(getActivity()) {
                    @Override
                    public void onSuccess(List<Food> foods) {
                        formatFoodData(foods);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the spinner when the food request finishes, which ends the refresh
                        // started by the chain.
                        holder.refreshLayout.setRefreshing(false);
                    }
                });
        Log.e(TAG, "loadFoodListData: 食物列表");
    }

    /**
     * 装配商品列表数据
     */
    private void formatFoodData(List<Food> foods) {
        // Splits foods into rows of six and puts the ad with the same index after each row; ads
        // left over go at the end. Example: 14 foods and 5 ads give rows of 6, 6 and 2, each
        // followed by ads 0, 1 and 2, then ads 3 and 4; bannerIndex ends at 3. With no foods, only
        // the ads are shown.
        try {
            List<FoodData> list = new ArrayList<>();
            int bannerIndex = 0;
            int index = 0;
            for (int i = 0; i < foods.size(); ) {
                FoodData foodData = new FoodData();
                foodData.type = 2;
                //子集
                foodData.foods = foods.subList(i, Math.min(i + 6, foods.size()));//每6个分一组
                // Each row holds a subList view over foods rather than a copy.
                list.add(foodData);
                if (index < bannerData.size()) {
                    list.add(bannerData.get(index));
                    // bannerIndex counts the ads already placed, which ends up as the smaller of
                    // the row count and the ad count.
                    bannerIndex++;
                }
                i += 6;
                index++;
            }

            //其他广告
            if (bannerData.size() > bannerIndex) {
                //剩余广告
                List<FoodData> foodData = bannerData.subList(bannerIndex, bannerData.size());
                list.addAll(foodData);
            }

            // The adapter is cleared only after the whole list is built, so an exception above
            // leaves the old list on screen.
            foodAdapter.clear();
            foodAdapter.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectDate(DateData dateData) {
        // Marks as selected only the entries whose dateTime string equals the tapped one, then
        // refetches foods for the current meal type. The meal-type row is not rebuilt.
        this.dateData = dateData;
        //刷新日期
        for (DateData data : dateAdapter.getAllData()) {
            data.isSelect = TextUtils.equals(data.dateTime, dateData.dateTime);
        }
        dateAdapter.notifyDataSetChanged();

        loadFoodListData();
    }


    /**
     * 主页头布局
     */
    private class OrderMealHolder extends ToolbarItemFinder {
        /**
         * Finds the screen's and the title bar's views once and wires the fixed click handlers.
         * initMealTypeView is called again on every date load.
         */
        private TextView tvSchoolName;
        private TextView tvOrderNotice;
        private EasyRecyclerView easyRecyclerViewFood;
        private RecyclerView recyclerViewDate;
        private ViewPager viewPager;
        private RadioGroup radioGroup;
        private TextView tvTrusteeship;
        private LinearLayout llMealTypeView;
        private TextView tvDateRange;
        private SuperSwipeRefreshLayout refreshLayout;
        private LoadingView loadingView;
        private BaseGroupAdapter<MealType> mealTypeAdapter;

        OrderMealHolder(View view) {
            super(view);
            //设置标题栏高度
            UiCompat.setToolbarLinearLayout(getActivity(), toolbar);

            // The title view is inflated against the toolbar for its layout params but not
            // attached here; it is handed to initTab instead.
            View titleView = LayoutInflater.from(getContext()).inflate(R.layout.view_home_title, toolbar, false);

            initTab((AppCompatActivity) getActivity(), titleView);

            tvSchoolName = titleView.findViewById(R.id.tv_school_name);
            tvOrderNotice = titleView.findViewById(R.id.tv_order_notice);
            easyRecyclerViewFood = findViewById(R.id.easyRecyclerView_food);
            easyRecyclerViewFood.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerViewDate = findViewById(R.id.recyclerView_date);
            recyclerViewDate.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            viewPager = findViewById(R.id.viewPager);
            radioGroup = findViewById(R.id.radioGroup);
            tvTrusteeship = findViewById(R.id.tv_trusteeship);
            llMealTypeView = findViewById(R.id.ll_meal_type_view);
            tvDateRange = findViewById(R.id.tv_date_range);
            refreshLayout = findViewById(R.id.refreshLayout);
            loadingView = findViewById(R.id.loadingView_home);
            init();
        }

        void setTrusteeshipView() {
            // The label switches between the hosted and not-hosted texts using the flag stored by
            // loadStatusInfo.
            holder.tvTrusteeship.setText(User.getInstance().isOpenTrusteeship() ? "托管中" : "托管");
        }

        void init() {
            tvSchoolName.setText(User.getInstance().getSchoolName());
            tvOrderNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompat.startActivity(getContext(), WebViewActivity.newIntent(getContext(),
                            new WebViewActivity.WebData("订餐须知", BaseUrlConfig.HTML_INFORMATION)));
                }
            });
            // The same button opens the details page when trusteeship is on and the setting page
            // when it is off, reading the flag at the moment of the tap.
            tvTrusteeship.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (User.getInstance().isOpenTrusteeship()) {
                        AppCompat.startActivity(getActivity(), TrusteeshipDetailsActivity.newIntent(getActivity()));
                    } else {
                        AppCompat.startActivity(getActivity(), TrusteeshipSettingActivity.newIntent(getActivity()));
                    }
                }
            });
        }

        void initMealTypeView(List<MealType> mealTypes) {
            // A new adapter is made on every date load, sized to the number of meal types.
            mealTypeAdapter = new BaseGroupAdapter<MealType>(llMealTypeView, mealTypes.size()) {
                @Override
                public BaseViewItemHolder OnCreateViewHolder(ViewGroup viewGroup) {
                    return new MealTypeItemHolder(viewGroup);
                }
            };
            // The offset grows by 15 for each meal type plus one; for example, three types give
            // 60.
            mealTypeAdapter.setOffset((mealTypes.size() + 1) * 15);
            mealTypeAdapter.setDividerId(R.drawable.shape_divider_h_15_tran);
            mealTypeAdapter.setOnViewSelectedListener(new BaseGroupAdapter.OnViewSelectedListener() {
                @Override
                public void onViewSelected(BaseViewItemHolder holder) {
                    if (holder instanceof MealTypeItemHolder) {
                        // Taps are ignored until a date is selected, so mealType cannot change
                        // without one.
                        if (dateData == null) {
                            return;
                        }
                        MealTypeItemHolder itemHolder = (MealTypeItemHolder) holder;
                        itemHolder.textView.setChecked(true);
                        // The tapped type becomes the current one before the food list is fetched
                        // for it.
                        mealType = itemHolder.getData();
                        loadFoodListData();
                    }
                }

                @Override
                public void onViewUnselected(BaseViewItemHolder holder) {
                    if (holder instanceof MealTypeItemHolder) {
                        ((MealTypeItemHolder) holder).textView.setChecked(false);
                    }
                }

                @Override
                public void onViewReselected(BaseViewItemHolder holder) {
                    if (holder instanceof MealTypeItemHolder) {
                        if (dateData == null) {
                            return;
                        }
                        ((MealTypeItemHolder) holder).textView.setChecked(true);
                        // Tapping the current type again refetches the food list without changing
                        // mealType.
                        loadFoodListData();
                    }
                }
            });
            mealTypeAdapter.addAll(mealTypes);

            // Highlights the previously selected type. indexOf gives -1 when mealType is null or
            // not in the new list.
            mealTypeAdapter.setSelectPosition(mealTypes.indexOf(mealType));
            mealTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 餐类选项
     */
    private class MealTypeItemHolder extends BaseViewItemHolder<MealType> {
        /**
         * Option view whose checked state marks the chosen meal type.
         */
        AppCompatCheckedTextView textView;

        MealTypeItemHolder(ViewGroup viewGroup) {
            super(viewGroup, R.layout.view_meal_type);
            textView = findViewById(R.id.tv_meal_type);
        }

        @Override
        public void setData(MealType mealType) {
            super.setData(mealType);
            textView.setText(mealType.mealTypeName);
            textView.setChecked(mealType.isSelect);
            // The icon is chosen by the meal type id string; ids other than "1" to "4" get no icon
            // set here.
            switch (mealType.mealTypeId) {
                case "1":
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.selector_cup, 0, 0, 0);
                    break;
                case "2":
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.selector_lunch, 0, 0, 0);
                    break;
                case "3":
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.selector_dinner, 0, 0, 0);
                    break;
                case "4":
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.selector_snack, 0, 0, 0);
                    break;
            }
        }
    }
}
