/*
 * Robolectric tests for the Me tab (tab 4 of Main) and the screens it opens. Each step takes the
 * intent the current screen started, checks its class and builds the next screen from it with
 * next(). openMe logs in, builds Main, taps Me and waits for the profile, keeping the controller
 * in the static mainScreen so PersonalTest can later pause and resume Main. rows waits on a list's
 * laid-out child count and count walks the view tree, so the order-detail tests can check how
 * items are grouped under dates, also across a second page.
 */
package com.lannorex.app.wo;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.activity.WebViewActivity;
import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.wo.feedback.FeedbackActivity;
import com.lannorex.app.ui.wo.mealcard.BillDetailsActivity;
import com.lannorex.app.ui.wo.mealcard.BillListActivity;
import com.lannorex.app.ui.wo.mealcard.MealCardActivity;
import com.lannorex.app.ui.wo.order.OrderActivity;
import com.lannorex.app.ui.wo.order.OrderDetailsActivity;
import com.lannorex.app.ui.wo.setting.SettingActivity;
import com.lannorex.app.ApiService;
import com.network.ApiInterface;
import com.network.base.BaseObserver;
import com.network.body.FoodBody;
import com.network.body.OrderBody;
import com.network.response.Food;
import com.network.user.User;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and the pages it opens (settings itself is tested elsewhere). */
public class MeTest extends AppTest {

    /** Main as openMe() left it, to pause and resume it. */
    static ActivityController<MainActivity> mainScreen;

    /** Logs in, opens Main, taps its fifth tab (Me) and waits for the profile; returns the Me page. */
    static View openMe() {
        login();
        // mainScreen is static and reassigned on every call, so it holds the Main of the latest
        // openMe.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ((View) tabs.getTabAt(4).getCustomView().getParent()).performClick();
        // Gives the tab switch 100 ms before the fragment is looked up by its tag.
        run(Duration.ofMillis(100));
        View me = main.getSupportFragmentManager().findFragmentByTag("4").getView();
        // The profile counts as loaded once the name view shows the seeded user's name.
        waitUntil(() -> text(me, R.id.tv_name).equals("张小明"));
        return me;
    }

    /**
     * Casts to TextView, so id must name a TextView under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the activity's whole window, from its decor view down.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Builds the screen that `from` started last, checking that it is the expected one. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Robolectric removes the intent it returns from the queue, so successive calls on the
        // same activity check successive starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the new screen through create, start and resume, so it is on screen and
        // its first requests are sent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the screen's list shows at least `count` rows (a footer included) and returns it. */
    static RecyclerView rows(Activity activity, int count) {
        // Takes the first RecyclerView found in the window; a footer counts toward count, so
        // rows(bills, 2) waits for two children of any kind.
        RecyclerView list = list(activity.getWindow().getDecorView());
        waitUntil(() -> list.getChildCount() >= count);
        return list;
    }

    /**
     * Depth-first: the loop condition skips children for views that are not ViewGroups, and null
     * comes back when no RecyclerView is found.
     */
    private static RecyclerView list(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** How many views with this id are under root. */
    private static int count(View root, int id) {
        // root itself counts when it carries the id, then every descendant is added recursively.
        int n = root.getId() == id ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                n += count(((ViewGroup) root).getChildAt(i), id);
            }
        }
        return n;
    }

    @Test
    public void meShowsTheProfileAndOpensCardBillsOrdersFeedbackServiceAndSettings() {
        View me = openMe();
        Activity main = (Activity) me.getContext();
        assertEquals("班级:一年级一（1）班", text(me, R.id.tv_class_name));
        assertEquals("账号:13800138000", text(me, R.id.tv_account));

        me.findViewById(R.id.tv_meal_card).performClick();
        MealCardActivity card = next(main, MealCardActivity.class);
        waitUntil(() -> text(card, R.id.tv_balance).equals("￥500.00"));
        // The bill page is opened by calling the click handler directly, with a null view.
        card.onClick2Bill(null);
        BillListActivity bills = next(card, BillListActivity.class);
        RecyclerView billRows = rows(bills, 2);
        View first = billRows.getChildAt(0);
        String money = text(first, R.id.tv_price);
        first.performClick();
        BillDetailsActivity bill = next(bills, BillDetailsActivity.class);
        assertEquals(text(first, R.id.tv_name), text(bill, R.id.tv_bill_type));
        // The detail reformats the row's sign: a "+" is replaced by "￥", any other first character
        // stays before the currency, for example "-12.50" becomes "-￥12.50".
        assertEquals(money.startsWith("+") ? "￥" + money.substring(1) : "-￥" + money.substring(1), text(bill, R.id.tv_balance));

        me.findViewById(R.id.tv_order_record).performClick();
        OrderActivity orders = next(main, OrderActivity.class);
        // The orders list has at least three children before its first row is opened.
        RecyclerView orderRows = rows(orders, 3);
        String price = text(orderRows.getChildAt(0), R.id.tv_price);
        orderRows.getChildAt(0).performClick();
        OrderDetailsActivity details = next(orders, OrderDetailsActivity.class);
        // startsWith allows the detail price to carry more text after the listed price.
        waitUntil(() -> text(details, R.id.tv_price).startsWith(price));
        details.onClick2Customer(null);
        // The customer-service page is a WebViewActivity whose WebData extra carries the title 客服.
        assertEquals("客服", ((WebViewActivity.WebData) next(details, WebViewActivity.class).getIntent()
                .getParcelableExtra("intent_data_key")).title);

        me.findViewById(R.id.tv_feedback).performClick();
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("午餐的米饭有点硬，希望改进一下");
        assertEquals("15/300", text(feedback, R.id.tv_num));
        feedback.onClickSubmit(null);
        // A successful submit finishes the page, and the thanks toast is checked after that.
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功，感谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());

        me.findViewById(R.id.tv_customer).performClick();
        // Customer service and settings are only checked for which screen they start.
        next(main, WebViewActivity.class);
        me.findViewById(R.id.tv_setting).performClick();
        next(main, SettingActivity.class);
    }

    @Test
    public void profileAnsweringAfterMainClosedIsDropped() {
        login();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = screen.get().findViewById(R.id.tabLayout);
        ((View) tabs.getTabAt(4).getCustomView().getParent()).performClick();
        waitUntil(() -> screen.get().getSupportFragmentManager().findFragmentByTag("4") != null); // Me asks for the profile
        List<Throwable> crashes = new ArrayList<>(); // what would end the app on a device
        // RxJava's global error handler collects undeliverable errors instead of rethrowing them;
        // it is reset in finally so later tests get the default handler back.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // Main is taken through pause, stop and destroy while the profile request is still
            // open.
            screen.pause().stop().destroy();
            run(Duration.ofSeconds(1)); // the answer comes to a page that has gone
        } finally {
            RxJavaPlugins.reset();
        }
        // Comparing toString() with "[]" prints any caught error in the failure message.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void orderDetailsShowAnOrdersTwoItemsOfOneDateOnce() {
        login();
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        rows(orders, 3).getChildAt(2).performClick();  // the oldest order: two items on one date
        OrderDetailsActivity details = next(orders, OrderDetailsActivity.class);
        // After two children appear, another 200 ms passes so any extra row would be laid out
        // before counting.
        RecyclerView groups = rows(details, 2);
        run(Duration.ofMillis(200));
        assertEquals(1 + 1, groups.getChildCount());  // one date and the "no more" footer
        // Both foods of the oldest order sit in the one date row.
        assertEquals(2, count(groups.getChildAt(0), R.id.tv_food_name));
    }

    @Test
    public void feedbackRefusesEmptyAndShortText() {
        login();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty submit is refused with the empty-content toast.
        feedback.onClickSubmit(null);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("太咸了，少放盐");
        // The 7 characters of this text fall short of the 10 needed, so a second toast refuses it.
        feedback.onClickSubmit(null);
        assertEquals("请输入至少10个字", ShadowToast.getTextOfLatestToast());
        // Waiting 500 ms shows the page does not finish late either.
        run(Duration.ofMillis(500));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void billDetailsPutTheMinusBeforeTheCurrencyAndFillABlankRemark() {
        // The amount "-12.50" is passed with a blank remark, which the page shows as 无.
        Intent intent = BillDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), "2026-01-01 12:00:00", "-12.50", "S1", "", "订餐消费");
        BillDetailsActivity bill = Robolectric.buildActivity(BillDetailsActivity.class, intent).setup().get();
        assertEquals("-￥12.50", text(bill, R.id.tv_balance));
        assertEquals("无", text(bill, R.id.tv_bill_des));
    }

    @Test
    public void orderDetailsJoinTheNextPagesItemsOfTheSameDateToTheLastGroup() {
        login();  // an order of eleven items for tomorrow: ten on page 1, the eleventh on page 2
        ApiInterface api = ApiService.getInstance().getApiInterface();
        FoodBody day = new FoodBody();
        day.planDate = LocalDate.now().plusDays(1).toString();
        List<OrderBody.OrderFood> foods = new ArrayList<>();
        // All foods of meal types "1" and "2" for tomorrow are collected, one unit of each.
        for (String type : new String[]{"1", "2"}) {
            day.mealType = type;
            for (Food food : api.getDateFoodList(User.getInstance().getToken(), day).blockingFirst().result) {
                foods.add(new OrderBody.OrderFood(1, food.foodId));
            }
        }
        OrderBody order = new OrderBody();
        // subList(0, 11) needs at least 11 foods; with fewer it throws IndexOutOfBoundsException.
        order.orderDetails = foods.subList(0, 11);
        assertEquals(BaseObserver.SUCCESS_CODE, api.postSubmitOrder(User.getInstance().getToken(), order).blockingFirst().code);

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // The test opens the first row of the orders list, expecting it to be the order just
        // placed.
        rows(orders, 1).getChildAt(0).performClick();
        OrderDetailsActivity details = next(orders, OrderDetailsActivity.class);
        RecyclerView groups = rows(details, 1);
        waitUntil(() -> count(groups, R.id.tv_food_name) >= 10);  // page 1; page 2 may come at once if the footer shows
        groups.scrollToPosition(1);  // the "more" footer comes into view
        waitUntil(() -> count(groups, R.id.tv_food_name) == 11);
        // The adapter count minus the footer is one, so the eleventh item joined the existing date
        // group instead of starting a new one.
        assertEquals(1, groups.getAdapter().getItemCount() - 1);  // still one date group, and the footer
    }
}
