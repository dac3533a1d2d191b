/*
 * Robolectric tests of the home screen's ordering part: the date strip, the meal-type tabs and the
 * food list. In the food list, foods come in groups of at most six and a banner follows each
 * group. The tests also check how DateReserve picks a date and a meal type when a reload no longer
 * holds the chosen ones. They check the screens opened by the trusteeship button, the notice and
 * the banner. Finally, they check the error view and its retry after a refused token and while the
 * server is down. Native graphics mode measures text as drawn, so line and ellipsis counts are
 * real.
 */
package com.lannorex.app.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.common.activity.WebViewActivity;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.home.trusteeship.TrusteeshipSettingActivity;
import com.network.response.DateData;
import com.network.response.DateReserve;
import com.network.response.FoodData;
import com.network.response.MealType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn: the meal-type labels must fit on one line
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderMealTest extends AppTest {

    @SuppressWarnings("unchecked")
    private static List<FoodData> foods(MainActivity main) {
        // The first RecyclerView inside the food list. Each FoodData in its adapter is either a
        // group of foods or a banner.
        RecyclerView list = Home.views(main.findViewById(R.id.easyRecyclerView_food), 0, RecyclerView.class).get(0);
        // Tests compare this list by identity to see that a reload replaced it.
        return ((RecyclerArrayAdapter<FoodData>) list.getAdapter()).getAllData();
    }

    @Test
    public void homeShowsDatesMealTypesAndFoodsInGroupsOfSixWithAds() {
        MainActivity main = Home.main();
        assertEquals("阳光实验小学", Home.text(main.getWindow().getDecorView(), R.id.tv_school_name));
        assertEquals(3, ((android.view.ViewGroup) main.findViewById(R.id.radioGroup)).getChildCount());
        RecyclerView dates = main.findViewById(R.id.recyclerView_date);
        @SuppressWarnings("unchecked")
        List<DateData> days = ((RecyclerArrayAdapter<DateData>) dates.getAdapter()).getAllData();
        // Eight dates are offered, starting with today.
        assertEquals(8, days.size());
        assertTrue(days.get(1).isSelect); // today is closed: tomorrow is the first orderable day
        // Today's date text is drawn grey because that day is closed.
        assertEquals(ContextCompat.getColor(main, R.color.color_a5a5a5), ((TextView) dates.getChildAt(0).findViewById(R.id.tv_date)).getCurrentTextColor());
        // Tapping the closed day must not move the selection off tomorrow.
        dates.getChildAt(0).performClick();
        assertTrue(days.get(1).isSelect);

        List<View> types = Home.views(main.findViewById(R.id.ll_meal_type_view), R.id.tv_meal_type, View.class);
        assertEquals(4, types.size());
        assertEquals("早餐", ((TextView) types.get(0)).getText().toString());
        assertEquals(1, ((TextView) types.get(0)).getLineCount());
        assertTrue(((Checkable) types.get(0)).isChecked());
        List<FoodData> breakfast = foods(main);
        // Breakfast's four foods fit into a single group.
        assertEquals(4, breakfast.get(0).foods.size());

        types.get(1).performClick(); // lunch: eight foods, six and two, each group followed by an ad
        // The wait needs a new list object, not just changed contents. Four entries mean two food
        // groups and two banners: 8 lunch foods split into 6 and 2.
        waitUntil(() -> foods(main) != breakfast && foods(main).size() == 4 && foods(main).get(0).foods.size() == 6);
        List<FoodData> lunch = foods(main);
        assertEquals(2, lunch.get(2).foods.size());
        assertEquals("饭卡充值说明", lunch.get(1).banner.bannerName);
        assertEquals("退订规则", lunch.get(3).banner.bannerName);

        // The third date is two days from today, as the assertion below checks.
        dates.getChildAt(2).performClick();
        waitUntil(() -> days.get(2).isSelect && !days.get(1).isSelect && foods(main) != lunch);
        assertEquals(LocalDate.now().plusDays(2).toString(), days.get(2).dateTime);
    }

    @Test
    public void reloadWithoutTheChosenDateOrMealTypeChoosesTheFirstOpenOnes() {
        // Gson's fromJson reads leniently, so unquoted keys and single quotes parse. The first
        // date is disabled and the second is open.
        DateReserve reserve = new Gson().fromJson("{mealTypes:[{mealTypeId:'1'},{mealTypeId:'2'}],"
                + "reserveDetes:[{dateTime:'2026-12-20',disable:'Y'},{dateTime:'2026-12-21',disable:'N'}]}", DateReserve.class);
        DateData gone = new DateData();
        gone.dateTime = "2026-12-19"; // the range moved on
        MealType dropped = new MealType();
        dropped.mealTypeId = "3";
        // The chosen date is gone and 2026-12-20 is disabled, so the first open date, 2026-12-21,
        // is taken.
        assertEquals("2026-12-21", reserve.getNowChooseDate(gone).dateTime);
        // Meal type 3 is no longer offered, so the first type, 1, is taken.
        assertEquals("1", reserve.getNowChooseMealType(dropped).mealTypeId);
        // The fallback choices are also marked selected in the lists.
        assertTrue(reserve.reserveDetes.get(1).isSelect && reserve.mealTypes.get(0).isSelect);
    }

    @Test
    public void bannerNoticeAndTrusteeshipOpenTheirScreens() {
        MainActivity main = Home.main();
        TextView trust = main.findViewById(R.id.tv_trusteeship);
        // The trusteeship button is shown only after the home data load.
        waitUntil(trust::isShown);
        assertEquals("托管", trust.getText().toString());
        trust.performClick();
        assertEquals(TrusteeshipSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.tv_order_notice).performClick();
        WebViewActivity.WebData notice = shadowOf(main).getNextStartedActivity().getParcelableExtra("intent_data_key");
        assertEquals("订餐须知", notice.title);

        android.support.v4.view.ViewPager pager = main.findViewById(R.id.viewPager);
        // The first ImageView in the banner pager stands for a banner to tap.
        Home.views(pager, 0, android.widget.ImageView.class).get(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Banner pages are loaded from the test server's base url.
        assertTrue(((WebViewActivity.WebData) web.getParcelableExtra("intent_data_key")).url.startsWith(SERVER.baseUrl() + "rs/app/web/"));
    }

    @Test
    public void failedLoadShowsErrorViewAndRetryLoads() {
        login();
        android.content.SharedPreferences user = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("data_user", Context.MODE_PRIVATE);
        // commit writes synchronously, so MainActivity reads the refused token when it starts.
        user.edit().putString("token", "token-expired").commit(); // the server refuses this session
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = main.findViewById(com.common.R.id.common_loading_error);
        waitUntil(error::isShown);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

        // A valid token is restored before the retry, so the second load succeeds.
        user.edit().putString("token", "token-13800138000").commit();
        main.findViewById(com.common.R.id.common_loading_retry).performClick();
        // The loading view is hidden and a food's add button exists, which shows that the retry
        // loaded the home data.
        waitUntil(() -> !main.findViewById(R.id.loadingView_home).isShown() && main.findViewById(R.id.tv_add) != null);
    }

    @Test
    public void unreachableServerShowsErrorViewAndRetryLoadsOnceItIsBack() {
        login();
        // The screen built while the server is down is returned, so the retry below runs after the
        // server is back.
        MainActivity main = withServerDown(() -> {
            MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil(screen.findViewById(com.common.R.id.common_loading_error)::isShown);
            assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
            // The pull-to-refresh spinner must be stopped after the failed load.
            assertFalse(((android.support.v4.widget.SwipeRefreshLayout) screen.findViewById(R.id.refreshLayout)).isRefreshing());
            return screen;
        });
        main.findViewById(com.common.R.id.common_loading_retry).performClick();
        waitUntil(() -> !main.findViewById(R.id.loadingView_home).isShown() && main.findViewById(R.id.tv_add) != null);
    }
}
