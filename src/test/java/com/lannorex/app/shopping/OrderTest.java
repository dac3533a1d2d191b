/*
 * Tests of checkout from the cart tab. The cart is set up by deleting the seeded overdue group and
 * raising the count of tomorrow's item. Checkout opens the confirm screen, payment is confirmed in
 * a dialog, and the result screen is built from the intent the confirm screen starts. The tests
 * cover a paid order with its number, time, pay type and user, and a short balance that fails and
 * leaves the cart and balance as they were. They also check that an item removed from its date
 * group is left out of the total.
 */
package com.lannorex.app.shopping;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.shopping.order.OrderConfirmActivity;
import com.lannorex.app.ui.shopping.order.OrderResultActivity;
import com.lannorex.app.ui.wo.order.OrderDetailsActivity;

import com.lannorex.app.ApiService;
import com.network.body.FoodBody;
import com.network.body.ShoppingChangeBody;
import com.network.user.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.lannorex.app.shopping.Screens.confirm;
import static com.lannorex.app.shopping.Screens.fragmentView;
import static com.lannorex.app.shopping.Screens.rows;
import static com.lannorex.app.shopping.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart's checkout → order confirm → pay from the meal-card balance (500.00) → result screen. */
public class OrderTest extends AppTest {

    private MainActivity main;
    private View cart;

    /** Main's cart with the overdue group deleted: 红烧鸡腿饭 15.00 tomorrow, clicked up to the given count. */
    private void cartOfTomorrow(int count) {
        main = Screens.main(1);
        cart = fragmentView(main, 1);
        // The seeded cart has two date groups. The first is the overdue one that gets deleted.
        waitUntil(() -> rows(cart, R.id.tv_delete).size() == 2);
        rows(cart, R.id.tv_delete).get(0).findViewById(R.id.tv_delete).performClick();
        confirm("是否确定删除?");
        waitUntil(() -> rows(cart, R.id.tv_delete).size() == 1);
        // The first food of the remaining group, tomorrow's.
        View item = ((ViewGroup) rows(cart, R.id.tv_delete).get(0).findViewById(R.id.ll_food_view)).getChildAt(0);
        // each answered + counts one up from the shown number
        for (int n = 2; n <= count; n++) {
            item.findViewById(R.id.iv_add_num).performClick();
        }
        // Waits until every click has been answered. With count 1 the loop does not run and the
        // count stays 1.
        waitUntil(() -> text(item, R.id.tv_num).equals(String.valueOf(count)));
    }

    /** Checkout from the cart, then 确认支付 and its confirm dialog; returns the screen started after paying. */
    private Intent checkoutAndPay(String total, String balance) {
        cart.findViewById(R.id.iv_go_balance).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        OrderConfirmActivity confirmScreen = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        // The total is shown with one decimal, for example 15.0 for one meal at 15.00.
        assertEquals("合计：￥" + total, text(confirmScreen.getWindow().getDecorView(), R.id.tv_all_price));
        // The balance arrives from the server after the screen opens, so the test waits for it.
        waitUntil(() -> text(confirmScreen.getWindow().getDecorView(), R.id.tv_money).equals("（剩余：￥" + balance + "）"));
        // Called directly with a null view in place of a tap.
        confirmScreen.onClick2Pay(null);
        confirm("是否确认付款?");
        // The confirm screen finishes whether the payment succeeded or failed, and then starts the
        // result screen.
        waitUntil(confirmScreen::isFinishing);
        Intent result = shadowOf(confirmScreen).getNextStartedActivity();
        assertEquals(OrderResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void paysTheCartFromTheBalanceAndShowsTheOrder() {
        cartOfTomorrow(1);
        Intent intent = checkoutAndPay("15.0", "500.00");
        OrderResultActivity result = Robolectric.buildActivity(OrderResultActivity.class, intent).setup().get();
        View screen = result.getWindow().getDecorView();
        assertEquals("下单成功", text(screen, R.id.tv_result));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_success_view).getVisibility());
        String number = text(screen, R.id.tv_order_num);
        // The message shows the number if it does not match.
        assertTrue(number, number.matches("\\d{19}"));
        assertTrue(text(screen, R.id.tv_order_time).startsWith(LocalDate.now().toString()));
        assertEquals("饭卡支付", text(screen, R.id.tv_order_pay_type));
        assertEquals("13800138000", text(screen, R.id.tv_order_username));

        result.onClick2OrderDetails(null);
        Intent details = shadowOf(result).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The order number must appear among the extras handed to the order details.
        assertTrue(details.getExtras().toString().contains(number));
        result.onClick2Home(null);
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Going home starts MainActivity on tab index 0.
        assertEquals(0, home.getIntExtra("intent_data_key", -1));
    }

    @Test
    public void shortBalanceIsRefusedAndShowsTheFailure() {
        // 34 × 15.00 = 510.00 > 500.00
        cartOfTomorrow(34);
        Intent intent = checkoutAndPay("510.0", "500.00");
        // The refusal is shown as a toast before the failure screen.
        assertEquals("饭卡余额不足，请充值后再试", ShadowToast.getTextOfLatestToast());
        OrderResultActivity result = Robolectric.buildActivity(OrderResultActivity.class, intent).setup().get();
        View screen = result.getWindow().getDecorView();
        assertEquals("下单失败", text(screen, R.id.tv_result));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_fail_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_success_view).getVisibility());
        // A failed order offers no details button.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_order_details).getVisibility());

        // nothing was taken: the cart still holds the 34 and the balance is whole
        cart.findViewById(R.id.iv_go_balance).performClick();
        // A fresh checkout shows the same cart, and its balance must still read 500.00.
        OrderConfirmActivity again = Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(again.getWindow().getDecorView(), R.id.tv_money).equals("（剩余：￥500.00）"));
    }

    @Test
    public void anItemRemovedFromItsDateIsLeftOutOfTheOrder() {
        // tomorrow's group gets a second item, as the home screen adds one (三鲜水饺 12.00, dinner)
        login();
        FoodBody dinner = new FoodBody();
        dinner.planDate = LocalDate.now().plusDays(1).toString();
        dinner.mealType = "3";
        // Takes the first of tomorrow's dinner foods from the server.
        int food = ApiService.getInstance().getApiInterface().getDateFoodList(User.getInstance().getToken(), dinner).blockingFirst().result.get(0).foodId;
        ApiService.getInstance().getApiInterface().postShoppingFood(User.getInstance().getToken(), new ShoppingChangeBody(1, food)).blockingFirst();
        // The cart is opened after the API call, so it already shows both of tomorrow's items.
        cartOfTomorrow(1);
        ViewGroup items = rows(cart, R.id.tv_delete).get(0).findViewById(R.id.ll_food_view);
        assertEquals(2, items.getChildCount());
        // Lowering an item whose count is 1 asks to delete it.
        items.getChildAt(0).findViewById(R.id.iv_reduce_num).performClick();
        confirm("是否确定删除?");
        waitUntil(() -> items.getChildCount() == 1);

        // Only the 12.00 dinner item is left to pay, shown as 12.0.
        Intent intent = checkoutAndPay("12.0", "500.00");
        OrderResultActivity result = Robolectric.buildActivity(OrderResultActivity.class, intent).setup().get();
        assertEquals("下单成功", text(result.getWindow().getDecorView(), R.id.tv_result));
    }
}
