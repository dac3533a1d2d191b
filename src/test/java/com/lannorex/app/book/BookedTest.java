/*
 * Drives the booked tab of the signed-in main screen through Robolectric: it moves the calendar
 * month by month with its arrow buttons, reads the dot state of individual day cells, and reads
 * the grouped meal rows of the day list and the three status tabs of the list view. The helpers
 * share the activity held in main, so openBooked must run before day, shown or listTab. The second
 * test checks that paging loads rows past the first ten, and that a pause and resume then adds no
 * row twice.
 */
package com.lannorex.app.book;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.home.meal.MealDetailsActivity;
import com.network.response.Shopping;
import com.network.response.ShoppingData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The booked tab, calendar and lists. */
public class BookedTest extends AppTest {

    /**
     * Read once when the test instance is created, so every relative day in a test, such as today
     * plus one, refers to the same base date.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * Kept so a test can pause and resume the same activity that openBooked built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Signs in before the activity is built, selects tab index 3, and waits for the calendar view
     * to exist before any helper looks for it.
     */
    private void openBooked() {
        login();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        waitUntil(() -> main.findViewById(R.id.calendarView) != null);
    }

    /** The month the calendar shows. */
    private YearMonth shown() {
        // The month title is parsed with a year, the character 年, a one- or two-digit month, then
        // 月, so a title in another format throws DateTimeParseException.
        return YearMonth.parse(((TextView) main.findViewById(R.id.tv_month)).getText(), DateTimeFormatter.ofPattern("yyyy年M月"));
    }

    /** The calendar's cell of the date, moving to its month with the arrows. */
    private TextView day(LocalDate date) {
        // Steps one month per click and re-reads the title after each click. A date two months
        // ahead therefore takes two clicks on the next arrow, and an earlier month clicks the
        // previous arrow instead.
        while (!shown().equals(YearMonth.from(date))) {
            main.findViewById(shown().isBefore(YearMonth.from(date)) ? R.id.iv_next_page : R.id.iv_last_page).performClick();
        }
        // Searches only inside the calendar view for the text of the day of the month, without
        // leading zeros.
        return Book.text(main.findViewById(R.id.calendarView), String.valueOf(date.getDayOfMonth()));
    }

    /**
     * A cell counts as dotted when its private calendar field holds a non-null scheme. If the
     * field is missing, an AssertionError fails the test instead of returning false.
     */
    private static boolean dotted(TextView cell) {
        try {
            Field field = cell.getClass().getDeclaredField("calendar");
            field.setAccessible(true);
            return ((Calendar) field.get(cell)).getScheme() != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Flattens the grouped adapter data into meal names in adapter order. Each item must be a
     * ShoppingData, or the cast throws.
     */
    static List<String> meals(RecyclerArrayAdapter<?> adapter) {
        List<String> names = new ArrayList<>();
        for (Object group : adapter.getAllData()) {
            for (Shopping shopping : ((ShoppingData) group).orderDetails) {
                names.add(shopping.mealName);
            }
        }
        return names;
    }

    /** The list page of the dining-status tab, once it has loaded. */
    private View listTab(int index) {
        ((TabLayout) main.findViewById(R.id.tabLayout_book)).getTabAt(index).select();
        ViewPager pager = main.findViewById(R.id.viewPager_book);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
        // Waits for at least one row, so a tab that stays empty never satisfies the wait.
        waitUntil(() -> page.getView() != null && Book.adapter(page.getView()).getCount() > 0);
        return page.getView();
    }

    @Test
    public void bookedShowsCalendarDotsDayListsAndStatusTabs() {
        openBooked();
        TextView noMeal = main.findViewById(R.id.tv_time);
        // When the selected day has no meal, tv_time shows that day as an ISO date. Waiting on it
        // also waits for today's data to load.
        waitUntil(() -> today.toString().equals(noMeal.getText().toString()));
        assertTrue("today has no meal", main.findViewById(R.id.none_linear).isShown());
        // The first wait covers the schedule loading. After it the +2 cell can be checked at once,
        // while the +4 cell must stay undotted.
        waitUntil(() -> dotted(day(today.plusDays(1))));
        assertTrue(dotted(day(today.plusDays(2))));
        assertFalse("only a refunded meal that day", dotted(day(today.plusDays(4))));

        View calendarList = main.findViewById(R.id.recyclerView_calendar);
        day(today.plusDays(1)).performClick();
        waitUntil(() -> Book.adapter(calendarList).getCount() > 0);
        // Exactly one meal is expected for tomorrow, so a second order placed on that day would
        // fail this check.
        assertEquals(Arrays.asList("番茄牛腩饭"), meals(Book.adapter(calendarList)));

        YearMonth month = shown();
        main.findViewById(R.id.iv_last_page).performClick();
        // Each arrow click moves the title by exactly one month, and the two clicks return it to
        // where it started.
        assertEquals(month.minusMonths(1), shown());
        main.findViewById(R.id.iv_next_page).performClick();
        assertEquals(month, shown());

        Book.text(main.getWindow().getDecorView(), "列表").performClick();
        waitUntil(() -> main.findViewById(R.id.tabLayout_book) != null);
        assertTrue(meals(Book.adapter(listTab(0))).contains("番茄牛腩饭"));
        List<String> eaten = meals(Book.adapter(listTab(1)));
        // The list goes into the failure message so the actual rows are visible when the check
        // fails.
        assertTrue(eaten + "", eaten.contains("鱼香肉丝饭") && !eaten.contains("番茄牛腩饭"));
        assertTrue(meals(Book.adapter(listTab(2))).contains("土豆烧排骨饭"));

        // Clicking a row in the second status tab starts the meal details screen, which is then
        // built from the captured intent.
        listTab(1).findViewById(R.id.rela_).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        MealDetailsActivity meal = Robolectric.buildActivity(MealDetailsActivity.class, details).setup().get();
        assertEquals(View.VISIBLE, meal.findViewById(R.id.tv_comment).getVisibility());
    }

    @Test
    public void bookedListPagesAndKeepsItsRowsWhenShownAgain() {
        login();
        Book.bookLunches(2);
        openBooked();
        Book.text(main.getWindow().getDecorView(), "列表").performClick();
        waitUntil(() -> main.findViewById(R.id.tabLayout_book) != null);
        View page = listTab(0);
        RecyclerArrayAdapter<?> adapter = Book.adapter(page);
        run(Duration.ofMillis(500));
        // The first page is expected to hold exactly ten rows, and scrolling to the last row loads
        // the four more that bring it to fourteen.
        assertEquals(10, meals(adapter).size());
        Book.find(page, RecyclerView.class).scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> meals(adapter).size() == 14);

        // After a pause and resume, a two-second run gives any reload time to finish. Every
        // shopping id across all groups must then appear only once.
        controller.pause().resume();
        run(Duration.ofSeconds(2));
        List<Integer> ids = new ArrayList<>();
        for (Object group : adapter.getAllData()) {
            for (Shopping shopping : ((ShoppingData) group).orderDetails) {
                assertFalse("row shown twice: " + shopping.mealName, ids.contains(shopping.id));
                ids.add(shopping.id);
            }
        }
    }
}
