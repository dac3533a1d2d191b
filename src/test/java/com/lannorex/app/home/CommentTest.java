/*
 * Tests the meal comment screen, which is opened with type 0 to write a comment and type 1 to view
 * one. The star rating sets a word label, a rating of zero is refused, and a second comment on the
 * same meal is rejected by the server while the screen stays open. After a successful submit,
 * reopening the meal shows the saved text and stars read-only.
 */
package com.lannorex.app.home;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.home.meal.CommentActivity;
import com.network.response.Shopping;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CommentTest extends AppTest {

    /**
     * Passes the meal name, and a picture list made of that name followed by an empty string,
     * through newIntent.
     */
    private static CommentActivity open(Shopping s, int type) {
        return Robolectric.buildActivity(CommentActivity.class, CommentActivity.newIntent(RuntimeEnvironment.getApplication(),
                s.id, type, s.mealName, new ArrayList<>(Arrays.asList(s.mealName, "")))).setup().get();
    }

    private static String text(CommentActivity c, int id) {
        return Home.text(c.findViewById(android.R.id.content), id);
    }

    @Test
    public void starsAndTextAreSubmittedThenShownReadOnly() {
        login();
        Shopping s = MealDetailsTest.eaten("鲜肉包子套餐");
        CommentActivity comment = open(s, 0);
        ((RatingBar) comment.findViewById(R.id.rb_meal_star)).setRating(4);
        assertEquals("很好", text(comment, R.id.tv_meal_star));
        ((EditText) comment.findViewById(R.id.et_comment)).setText("包子很香");
        comment.findViewById(R.id.commit_btn).performClick();
        // The screen finishes on success, and only then is the success toast checked.
        waitUntil(comment::isFinishing);
        assertEquals("点评成功", ShadowToast.getTextOfLatestToast());

        CommentActivity shown = open(s, 1);
        waitUntil(() -> shown.findViewById(R.id.tv_comment).isShown());
        assertEquals("包子很香", text(shown, R.id.tv_comment));
        assertEquals("很好", text(shown, R.id.tv_meal_star));
        // Read-only mode keeps the stars but hides the text field and disables the submit button.
        assertEquals(4, (int) ((RatingBar) shown.findViewById(R.id.rb_meal_star)).getRating());
        assertEquals(View.GONE, shown.findViewById(R.id.et_comment).getVisibility());
        assertFalse(shown.findViewById(R.id.commit_btn).isEnabled());
    }

    @Test
    public void starIsRequiredAndAMealIsCommentedOnce() {
        login();
        CommentActivity comment = open(MealDetailsTest.eaten("鲜肉包子套餐"), 0);
        // With no stars set, submitting is refused before any request is sent.
        comment.findViewById(R.id.commit_btn).performClick();
        assertEquals("请选择您的星评(最低一颗星哦)", ShadowToast.getTextOfLatestToast());
        RatingBar stars = comment.findViewById(R.id.rb_meal_star);
        stars.setRating(1);
        assertEquals("极差", text(comment, R.id.tv_meal_star));
        stars.setRating(5);
        assertEquals("非常满意", text(comment, R.id.tv_meal_star));

        CommentActivity again = open(MealDetailsTest.eaten("鱼香肉丝饭"), 0); // commented in the seed
        ((RatingBar) again.findViewById(R.id.rb_meal_star)).setRating(3);
        again.findViewById(R.id.commit_btn).performClick();
        waitUntil(() -> "您已点评过该餐品".equals(ShadowToast.getTextOfLatestToast()));
        // On the server's rejection the screen stays open.
        assertFalse(again.isFinishing());

        // opened from meal details before its details came back: no name and picture list yet
        CommentActivity early = Robolectric.buildActivity(CommentActivity.class,
                CommentActivity.newIntent(RuntimeEnvironment.getApplication(), 1, 0, "豆浆油条", null)).setup().get();
        // With a null picture list the name still comes from the intent.
        assertEquals("豆浆油条", text(early, R.id.tv_name));
    }
}
