/*
 * Robolectric tests of the meal-details screen, which can be opened two ways. Opened from a
 * home-screen food, it shows that food's name, price and rating, and its add button puts the meal
 * in the cart. Opened from a booked order, the add button is hidden and the comment button starts
 * the comment screen with the order id and a flag for whether a comment exists. A third test
 * checks that adding from home is refused while trusteeship is on. Expected data are read from the
 * seeded server through ApiService with the logged-in user's token.
 */
package com.lannorex.app.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lannorex.app.ApiService;
import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.home.meal.CommentActivity;
import com.lannorex.app.ui.home.meal.MealDetailsActivity;
import com.network.response.Shopping;
import com.network.user.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MealDetailsTest extends AppTest {

    /** The eaten items of five days ago: 鲜肉包子套餐 (not commented) and 鱼香肉丝饭 (commented). */
    static List<Shopping> eaten() {
        // blockingFirst waits for the first answer. Only the first reservation of that day is
        // used, so the seed must put the eaten items in result index 0.
        return ApiService.getInstance().getApiInterface()
                .getReservationList(User.getInstance().getToken(), LocalDate.now().minusDays(5).toString())
                .blockingFirst().result.get(0).orderDetails;
    }

    static Shopping eaten(String name) {
        // The first meal with the exact name wins. If no meal matches, the test fails with the
        // name as its message.
        for (Shopping s : eaten()) if (s.mealName.equals(name)) return s;
        throw new AssertionError(name);
    }

    @Test
    public void detailsFromHomeShowTheMealAndAddToCart() {
        MainActivity main = Home.main();
        View add = main.findViewById(R.id.tv_add);
        View item = add;
        while (((View) item.getParent().getParent()).getId() != R.id.ll_food_view) item = (View) item.getParent();
        String name = Home.text(item, R.id.tv_des);
        String price = Home.text(item, R.id.tv_price);
        item.performClick();
        // The click only records the start intent. The details screen is built from that intent,
        // so it gets the extras the home screen put in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        MealDetailsActivity details = Robolectric.buildActivity(MealDetailsActivity.class, intent).setup().get();
        RadioGroup dots = details.findViewById(R.id.radioGroup);
        // The three pager dots appear once the details have loaded. Reading the texts before that
        // would find them empty.
        waitUntil(() -> dots.getChildCount() == 3);
        assertEquals(name, Home.text(details.findViewById(android.R.id.content), R.id.tv_name));
        assertEquals(price, Home.text(details.findViewById(android.R.id.content), R.id.tv_price));
        // The rating must be a percentage with exactly one decimal digit, as in 好评率98.5%.
        assertTrue(Home.text(details.findViewById(android.R.id.content), R.id.tv_content).matches("好评率\\d+\\.\\d%"));
        assertEquals(View.GONE, details.findViewById(R.id.tv_comment).getVisibility());

        details.findViewById(R.id.iv_add).performClick();
        waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // The seeded cart holds 2, as the trusteeship test below confirms, so one add makes the
        // badge read 3.
        waitUntil(() -> badge(main, 1).getText().toString().equals("3")); // Main, still open behind, hears RedNumEvent
    }

    @Test
    public void fromBookedListsShowsCommentWhichOpensNewOrReadOnlyComment() {
        login();
        String[] meals = {"鲜肉包子套餐", "鱼香肉丝饭"};
        // commented serves both as the index into meals and as the flag expected in the intent: 0
        // for the meal without a comment, 1 for the one with it.
        for (int commented = 0; commented < 2; commented++) {
            Shopping s = eaten(meals[commented]);
            MealDetailsActivity details = Robolectric.buildActivity(MealDetailsActivity.class,
                    MealDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), s.mealId, 2, s.id, s.mealName, s.foodId)).setup().get();
            assertEquals(View.GONE, details.findViewById(R.id.iv_add).getVisibility());
            waitUntil(() -> ((ViewGroup) details.findViewById(R.id.radioGroup)).getChildCount() == 3);
            details.findViewById(R.id.tv_comment).performClick();
            Intent[] next = new Intent[1];
            // getNextStartedActivity hands each intent out once. The one-element array keeps the
            // intent the lambda polled, so it is not read a second time.
            waitUntil(() -> (next[0] = shadowOf(details).getNextStartedActivity()) != null);
            assertEquals(CommentActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(s.id, next[0].getIntExtra("intent_data_key", 0));
            // A default of -1 tells a missing extra apart from the flag value 0.
            assertEquals(commented, next[0].getIntExtra("intent_data_key_two", -1));
        }
        MealDetailsActivity booked = Robolectric.buildActivity(MealDetailsActivity.class,
                MealDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), 6, 1, 0, "番茄牛腩饭", 0)).setup().get();
        assertEquals(View.GONE, booked.findViewById(R.id.iv_add).getVisibility());
        assertEquals(View.GONE, booked.findViewById(R.id.tv_comment).getVisibility());
    }

    @Test
    public void addingIsRefusedWhileTrusteeshipIsOn() {
        MainActivity main = Home.main();
        User.getInstance().setOpenTrusteeship("Y"); // as the home screen records the server's status
        main.findViewById(R.id.tv_add).performClick();
        assertEquals("你已开启托管服务，无法自助点餐!", ShadowToast.getTextOfLatestToast());
        // Queued work gets a second to run. The cart count asked from the server is then still the
        // seeded 2, so the refused add sent nothing.
        run(java.time.Duration.ofSeconds(1));
        assertEquals(2, ApiService.getInstance().getApiInterface().getStatusInfo(User.getInstance().getToken()).blockingFirst().result.shoppingCount);
    }
}
