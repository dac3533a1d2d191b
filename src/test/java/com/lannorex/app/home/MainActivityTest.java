/*
 * Tests the main screen after login. It checks that adding a food from home raises the cart badge,
 * that each of the five tabs shows exactly its own fragment, and that two back presses close the
 * screen only when they come close together. It also checks that the notification prompt appears
 * only when notifications are off, and that confirming it opens the app's details settings.
 */
package com.lannorex.app.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.book.BookFragment;
import com.lannorex.app.ui.home.OrderMealFragment;
import com.lannorex.app.ui.message.MessageFragment;
import com.lannorex.app.ui.shopping.ShoppingCartFragment;
import com.lannorex.app.ui.wo.WoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fixes screen size and density, so layouts and tabs resolve the same way on every run.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest extends AppTest {

    @Test
    public void addingFromHomeUpdatesCartBadge() {
        MainActivity main = Home.main();
        // Badge 1 starts at 2 and badge 2 at 9 for the signed-in account. One add from home moves
        // badge 1 from 2 to 3.
        assertEquals("2", badge(main, 1).getText().toString());
        assertEquals("9", badge(main, 2).getText().toString());
        main.findViewById(R.id.tv_add).performClick();
        waitUntil(() -> badge(main, 1).getText().toString().equals("3"));
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsShowTheirFragmentsAndBackTwiceExits() {
        MainActivity main = Home.main();
        // The array index matches the tab index. The loop walks from tab 4 down to 0 and, after
        // each selection, requires every attached fragment to be visible only if its class is the
        // selected tab's class.
        Class<?>[] shown = {OrderMealFragment.class, ShoppingCartFragment.class, MessageFragment.class, BookFragment.class, WoFragment.class};
        android.support.design.widget.TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int i = 4; i >= 0; i--) {
            tabs.getTabAt(i).select();
            // Lets the fragment transaction settle before visibility is read.
            run(Duration.ofMillis(200));
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                assertEquals(f.getClass().getSimpleName(), shown[i] == f.getClass(), f.isVisible());
            }
        }
        main.onBackPressed();
        // The first press only shows the exit hint.
        assertEquals(main.getString(R.string.try_again_exit), ShadowToast.getTextOfLatestToast());
        sleep(2100); // the screen times the two presses by the wall clock
        // Coming after the window has expired, this press counts as a new first press: it shows a
        // second toast and does not finish.
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // Pressed right after the previous one, inside the window, so the screen finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Turns an interruption into an AssertionError, so the test fails instead of going on early.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void asksToEnableNotificationsOnlyWhenOff() {
        String ask = "检测到您没有打开通知权限，是否去打开";
        login();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Notifications are on by default in Robolectric, so the first screen shows no prompt.
        assertNull(Home.dialog(ask));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only screens built after this call see notifications as disabled, which is why a second
        // main screen is built.
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(Home.dialog(ask));
        Home.confirm(Home.dialog(ask));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.lannorex.app", settings.getDataString());
        // Confirming closes the prompt.
        assertNull(Home.dialog(ask));
    }
}
