/*
 * Shows a month calendar with marked days on which the user has bookings, and lists the selected
 * day's bookings below it. loadRedDot fetches the marked dates as strings and hands the calendar a
 * map of marker entries. Selecting a day passes the selected calendar's string form to loadData.
 * That response either fills the list or shows an empty panel with the date. The marker request is
 * sent from onCreate, init and onResume, and its result writes into the holder that init creates.
 */
package com.lannorex.app.ui.book;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.base.BaseViewItemFinder;
import com.common.utils.ToastUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.network.base.BaseObserver;
import com.network.response.ShoppingData;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarBookFragment extends BaseFragment {
    private CalendarBookHolder holder;
    private static final String TAG = "CalendarBookFragment";
    private FoodAdapter adapter;
    /**
     * Reused by each loop pass in loadRedDot to hold the parts of the current date string.
     */
    private String temp[];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadRedDot();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRedDot();

    }

    @Override
    protected void init(View view) {
        holder = new CalendarBookHolder(view);
        adapter = new FoodAdapter(getActivity());
        adapter.setType(1);
        holder.recyclerView.setAdapter(adapter);

        loadRedDot();


    }

    /**
     * Builds a day entry carrying a marker colour and text. Two calls with the same arguments give
     * entries with equal fields, which loadRedDot relies on to build both the key and the value
     * for one date.
     */
    private Calendar getSchemeCalendar(int y, int m, int d, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(y);
        calendar.setMonth(m);
        calendar.setDay(d);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);

        return calendar;
    }

    public void loadRedDot() {
        ApiService.getInstance().getApiInterface().getCalendarRedDot(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> list) {
                        // Each string is split on hyphens and read as year, month, day. For
                        // example, "2019-3-5" gives 2019, 3 and 5. Integer.parseInt throws on a
                        // part that is not a number.
                        Map<String, Calendar> map = new HashMap<>();
                        for (int i = 0; i < list.size(); i++) {
                            String info = list.get(i);
                            temp = info.split("-");
                            int year = Integer.parseInt(temp[0]),
                                    month = Integer.parseInt(temp[1]),
                                    day = Integer.parseInt(temp[2]);
                            // The key is the entry's string form, so a date repeated in the
                            // response overwrites its earlier entry instead of adding a second
                            // one.
                            map.put(getSchemeCalendar(year, month, day, 0xFFED414C, "20").toString(),
                                    getSchemeCalendar(year, month, day, 0xFFED414C, "20"));
                        }
                        // Hands the calendar the whole set of marked dates in one call.
                        holder.calendarView.setSchemeDate(map);
                    }
                });
    }

    public void loadData(String time) {
        ApiService.getInstance().getApiInterface().getReservationList(User.getInstance().getToken(), time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ShoppingData>>() {
                    @Override
                    public void onSuccess(List<ShoppingData> list) {
                        // Switches back to the list view before filling it, so the empty-day panel
                        // from an earlier selection does not stay up after choosing a day with
                        // bookings.
                        holder.recyclerView.setVisibility(View.VISIBLE);
                        holder.noneLinear.setVisibility(View.GONE);
                        adapter.clear();
                        adapter.addAll(list);
                        Log.e(TAG, "onSuccess: " + list.size());
                        // An empty day hides the list and shows the panel with the chosen date
                        // instead.
                        if (list.size() == 0) {
                            holder.recyclerView.setVisibility(View.GONE);
                            holder.noneLinear.setVisibility(View.VISIBLE);
                            // The substrings assume the first eight characters are the year, month
                            // and day digits. For example, "20190305" shows as "2019-03-05". A
                            // string shorter than eight characters throws
                            // StringIndexOutOfBoundsException.
                            String y = time.substring(0, 4);
                            String m = time.substring(4, 6);
                            String d = time.substring(6, 8);
                            Log.e(TAG, "onSuccess: " + y + "-" + m + "-" + d);
                            holder.tvTime.setText(y + "-" + m + "-" + d);
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_calendar;
    }

    private class CalendarBookHolder extends BaseViewItemFinder {
        private CalendarView calendarView = findViewById(R.id.calendarView);
        private EasyRecyclerView recyclerView = findViewById(R.id.recyclerView_calendar);
        private TextView tvTime, tvMonth, tvNoneMeal;
        private ImageView ivLastPage, ivNextPage;
        private LinearLayout noneLinear;

        CalendarBookHolder(View view) {
            super(view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            tvTime = findViewById(R.id.tv_time);
            ivLastPage = findViewById(R.id.iv_last_page);
            ivNextPage = findViewById(R.id.iv_next_page);
            noneLinear = findViewById(R.id.none_linear);
            tvMonth = findViewById(R.id.tv_month);
            tvNoneMeal = findViewById(R.id.tv_none_meal);

            init();
        }

        void init() {
            ivLastPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendarView.scrollToPre();
                }
            });
            ivNextPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendarView.scrollToNext();
                }
            });

            calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
                @Override
                public void onMonthChange(int year, int month) {
                    // For example, year 2019 and month 3 show as "2019年3月".
                    tvMonth.setText(String.format("%s年%s月", year, month));
                }
            });

            calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
                @Override
                public void onCalendarOutOfRange(Calendar calendar) {
                    // A selection outside the allowed range only shows a toast; no bookings are
                    // loaded.
                    ToastUtils.show(getContext(), "1");
                }

                @Override
                public void onCalendarSelect(Calendar calendar, boolean isClick) {
                    // Reads the selection back from the view instead of using the callback's
                    // argument. Its String.valueOf form is what loadData later cuts into year,
                    // month and day.
                    Calendar mCalendarSelect = calendarView.getSelectedCalendar();
                    Log.e(TAG, "onCalendarSelect: " + mCalendarSelect);
                    loadData(String.valueOf(mCalendarSelect));

                }
            });


        }
    }
}
