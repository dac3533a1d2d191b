/*
 * Robolectric tests for the cart fragment on Main's second tab, run against the seeded cart of two
 * date groups. They click the real buttons, then poll with waitUntil until the list, the total and
 * the tab badge reflect the server's answers. openCart builds Main on tab 1, keeps the fragment's
 * root view in cart and waits for both groups, so cart must be set before groups(), item() or
 * total() are used. Checkout, quantity changes and deletion are checked through toasts, started
 * intents and the shared delete-confirm dialog, which Screens finds by its message.
 */
package com.lannorex.app.shopping;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.lannorex.app.ApiService;
import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.shopping.order.OrderConfirmActivity;

import com.network.base.BaseObserver;
import com.network.body.TrusteeshipBody;
import com.network.user.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import static com.lannorex.app.shopping.Screens.confirm;
import static com.lannorex.app.shopping.Screens.dialog;
import static com.lannorex.app.shopping.Screens.fragmentView;
import static com.lannorex.app.shopping.Screens.rows;
import static com.lannorex.app.shopping.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart in Main's second tab. The seed's cart: 番茄牛腩饭 18.00 yesterday (overdue), 红烧鸡腿饭 15.00 tomorrow. */
public class ShoppingCartTest extends AppTest {

    /**
     * The exact message of the confirm dialog that removing the last unit, deleting a group and
     * clearing the cart all show; Screens.dialog and confirm match on this text, so it must equal
     * the shown message character for character.
     */
    private static final String DELETE = "是否确定删除?";

    private MainActivity main;
    private View cart;

    /**
     * Tab 1 is both the tab Main opens on and the fragment tag fragmentView looks up; waiting for
     * two groups makes sure the seeded cart has loaded before any row is read.
     */
    private void openCart() {
        main = Screens.main(1);
        cart = fragmentView(main, 1);
        waitUntil(() -> groups().size() == 2);
    }

    /**
     * Only laid-out rows holding a tv_delete view count, which drops footers; rows keep layout
     * order, so with the seed index 0 is yesterday's group and index 1 tomorrow's.
     */
    private List<View> groups() {
        return rows(cart, R.id.tv_delete);
    }

    /**
     * Each seeded group holds one food, so the first child of ll_food_view is that group's only
     * item row.
     */
    private View item(View group) {
        return ((ViewGroup) group.findViewById(R.id.ll_food_view)).getChildAt(0);
    }

    private String total() {
        return text(cart, R.id.tv_all_price);
    }

    @Test
    public void cartGroupsByDateChangesCountsAndRemovesTheLastOneAfterConfirm() {
        openCart();
        View tomorrow = groups().get(1);
        assertEquals(LocalDate.now().plusDays(1).toString(), text(tomorrow, R.id.tv_time));
        assertEquals("红烧鸡腿饭", text(item(tomorrow), R.id.tv_food_name));
        // The total is 18.0 + 15.0 = 33.0, and the badge on tab 1 reads 2 for this seed.
        assertEquals("合计：￥33.0", total());
        assertEquals("2", badge(main, 1).getText().toString());

        // One more 红烧鸡腿饭 gives 18.0 + 2 × 15.0 = 48.0; reducing afterwards brings it back to 33.0.
        item(tomorrow).findViewById(R.id.iv_add_num).performClick();
        waitUntil(() -> text(item(tomorrow), R.id.tv_num).equals("2"));
        assertEquals("合计：￥48.0", total());
        item(tomorrow).findViewById(R.id.iv_reduce_num).performClick();
        waitUntil(() -> text(item(tomorrow), R.id.tv_num).equals("1"));
        assertEquals("合计：￥33.0", total());

        // the last one goes only after the confirm dialog
        item(tomorrow).findViewById(R.id.iv_reduce_num).performClick();
        // At quantity 1 the reduce button does not change the count but raises the delete dialog;
        // the group only goes once confirm is pressed, leaving 18.0 and a badge of 1.
        waitUntil(() -> dialog(DELETE) != null);
        confirm(DELETE);
        waitUntil(() -> groups().size() == 1);
        assertEquals(LocalDate.now().minusDays(1).toString(), text(groups().get(0), R.id.tv_time));
        assertEquals("合计：￥18.0", total());
        waitUntil(() -> badge(main, 1).getText().toString().equals("1"));
    }

    @Test
    public void overdueGroupIsGreyedAndBlocksCheckoutUntilDeleted() {
        openCart();
        View yesterday = groups().get(0);
        // The overdue group shows its marker and disables both quantity buttons, while tomorrow's
        // group keeps its marker hidden and its buttons enabled.
        assertEquals(View.VISIBLE, yesterday.findViewById(R.id.tv_overdue).getVisibility());
        assertFalse(item(yesterday).findViewById(R.id.iv_add_num).isEnabled());
        assertFalse(item(yesterday).findViewById(R.id.iv_reduce_num).isEnabled());
        assertEquals(View.GONE, groups().get(1).findViewById(R.id.tv_overdue).getVisibility());
        assertTrue(item(groups().get(1)).findViewById(R.id.iv_add_num).isEnabled());

        // While the overdue group is in the cart, checkout only shows a toast and starts no
        // activity.
        cart.findViewById(R.id.iv_go_balance).performClick();
        assertEquals("包含过期商品，不能结算，删除后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Deleting a whole group through tv_delete asks the same confirm dialog before the row and
        // its 18.0 disappear.
        yesterday.findViewById(R.id.tv_delete).performClick();
        confirm(DELETE);
        waitUntil(() -> groups().size() == 1 && total().equals("合计：￥15.0"));
        cart.findViewById(R.id.iv_go_balance).performClick();
        // Once only tomorrow's group is left, checkout starts OrderConfirmActivity; the test
        // checks the total extra "15.0" and that the list extra holds two entries.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("15.0", next.getStringExtra("intent_data_key_two"));
        assertEquals(2, next.getParcelableArrayListExtra("intent_data_key").size());
    }

    @Test
    public void clearAllEmptiesTheCartAndAnEmptyCartAsksNothing() {
        openCart();
        View clear = toolbarText("清空");
        clear.performClick();
        confirm(DELETE);
        // Clearing empties the list, resets the total to 0.0 and hides the badge rather than
        // showing 0.
        waitUntil(() -> groups().isEmpty() && total().equals("合计：￥0.0"));
        waitUntil(() -> badge(main, 1).getVisibility() == View.GONE);

        clear.performClick();
        // dialog() only matches dialogs still showing, so the dismissed first dialog is not found,
        // and clearing an empty cart raises no new one.
        assertNull(dialog(DELETE));
    }

    @Test
    public void trusteeshipOnRefusesCheckoutAndCountChanges() {
        // A meal plan is opened through the API before Main exists: meal type "2", 10 days,
        // starting tomorrow; blockingFirst makes the call synchronous and its code must be
        // SUCCESS_CODE.
        login();
        TrusteeshipBody plan = new TrusteeshipBody();
        plan.mealTypes = Collections.singletonList("2");
        plan.days = "10";
        plan.startDate = LocalDate.now().plusDays(1).toString();
        assertEquals(BaseObserver.SUCCESS_CODE, ApiService.getInstance().getApiInterface().openTrusteeship(User.getInstance().getToken(), plan).blockingFirst().code);
        // the home tab reads the plan's state; the cart tab then refuses
        main = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        // Switching tabs is held back until the User singleton reports the plan as open.
        waitUntil(() -> User.getInstance().isOpenTrusteeship());
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The cart fragment is only created once its tab is selected, so its tag "1" is awaited
        // before fragmentView reads it.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null);
        cart = fragmentView(main, 1);
        waitUntil(() -> groups().size() == 2);
        cart.findViewById(R.id.iv_go_balance).performClick();
        assertEquals("托管中，无法进行结算", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Adding to the cart is refused too, with a different toast, which is asserted straight
        // after the click.
        item(groups().get(1)).findViewById(R.id.iv_add_num).performClick();
        assertEquals("你已开启托管服务，无法自助点餐!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only the toolbar's direct children are scanned, matched by their full text; a missing label
     * fails the test here with an AssertionError.
     */
    private View toolbarText(String label) {
        ViewGroup toolbar = cart.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no " + label + " in the toolbar");
    }
}
