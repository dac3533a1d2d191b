/*
 * Tests of the messages tab on the main screen. The system list loads ten messages and gets the
 * rest when its end is shown. Tapping a message marks it read, and the all-read button clears the
 * red dots and the tab badge. A tapped notice is marked read and opens its web page, and coming
 * back reloads the system list without duplicates. Helpers find each page's view through the tab
 * fragment tagged "2" and its child fragments. They only count rows that are laid out on screen.
 */
package com.lannorex.app.shopping;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.common.activity.WebViewActivity;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.network.base.BaseUrlConfig;
import com.network.response.Message;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import static com.lannorex.app.shopping.Screens.fragmentView;
import static com.lannorex.app.shopping.Screens.recycler;
import static com.lannorex.app.shopping.Screens.rows;
import static com.lannorex.app.shopping.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages in Main's third tab. The seed: 12 system messages (6 unread, the newest) and 3 unread notices. */
public class MessageTest extends AppTest {

    private MainActivity main;
    private ActivityController<MainActivity> controller;

    private void openMessages() {
        AppTest.login();
        // The controller is kept so a later test can pause and resume the screen as if returning
        // to it.
        controller = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication(), 2)).setup();
        main = controller.get();
        // Waits until the system page exists, its first ten messages are loaded and some rows are
        // laid out.
        waitUntil(() -> page(0) != null && loaded(page(0)) == 10 && !rows(page(0), R.id.iv_red_dot).isEmpty());
    }

    /** The view of the message tab's page: 0 system, 1 notice. */
    private View page(int index) {
        List<Fragment> pages = main.getSupportFragmentManager().findFragmentByTag("2").getChildFragmentManager().getFragments();
        // Null until that page's fragment exists, so waitUntil conditions can ask for it early.
        return pages.size() > index ? pages.get(index).getView() : null;
    }

    /** Red dots among the rows laid out now (three fit this screen). */
    private int unreadDots(View page) {
        int dots = 0;
        for (View row : rows(page, R.id.iv_red_dot)) {
            // A read message hides its dot as INVISIBLE, so only VISIBLE dots count as unread.
            dots += row.findViewById(R.id.iv_red_dot).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return dots;
    }

    private int loaded(View page) {
        // Counts the adapter's data items, which the second page brings from 10 to 12.
        return ((RecyclerArrayAdapter<?>) recycler(page).getAdapter()).getCount();
    }

    private static final String NEWEST = "饭卡余额提醒：当前余额￥500.00";

    /** The laid-out row showing this title, or null. */
    private View row(View page, String title) {
        for (View row : rows(page, R.id.iv_red_dot)) {
            if (text(row, R.id.tv_content).equals(title)) {
                return row;
            }
        }
        return null;
    }

    private String title(View page, int position) {
        return ((Message) ((RecyclerArrayAdapter<?>) recycler(page).getAdapter()).getItem(position)).title;
    }

    @Test
    public void systemMessagesPageTapMarksReadAndAllReadClearsTheBadge() {
        openMessages();
        View system = page(0);
        // 6 unread system messages plus 3 unread notices make the 9 on the badge.
        assertEquals("9", badge(main, 2).getText().toString());
        assertEquals(NEWEST, text(rows(system, R.id.iv_red_dot).get(0), R.id.tv_content));
        // Only three rows fit the screen, so just three of the six unread dots are laid out.
        assertEquals(3, unreadDots(system));

        // the second page comes when the list's end shows
        RecyclerView list = recycler(system);
        // Waiting first shows that the second page does not come before the end is shown.
        run(Duration.ofMillis(500));
        assertEquals(10, loaded(system));
        // Scrolling to the last adapter item brings the list's end into view, which asks for the
        // next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // 10 from the first page plus the 2 left make 12.
        waitUntil(() -> loaded(system) == 12);
        assertEquals("您的饭卡已充值￥600.00", title(system, 10));
        assertEquals("欢迎使用校园订餐", title(system, 11));
        list.scrollToPosition(0);
        // row finds only laid-out rows, so the newest must be back on screen.
        waitUntil(() -> row(system, NEWEST) != null);

        row(system, NEWEST).performClick();
        waitUntil(() -> row(system, NEWEST).findViewById(R.id.iv_red_dot).getVisibility() == View.INVISIBLE);
        assertEquals(2, unreadDots(system));
        assertNull("a system message opens no page", shadowOf(main).getNextStartedActivity());

        // The all-read button sits on the tab fragment, outside both pages.
        fragmentView(main, 2).findViewById(R.id.tv_all_read).performClick();
        waitUntil(() -> unreadDots(system) == 0);
        waitUntil(() -> badge(main, 2).getVisibility() == View.GONE);
    }

    @Test
    public void tappedNoticeIsReadAndOpensItsPageAndBackListsEachMessageOnce() {
        openMessages();
        RecyclerView list = recycler(page(0));
        run(Duration.ofMillis(500));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> loaded(page(0)) == 12);
        ((TabLayout) fragmentView(main, 2).findViewById(R.id.tabLayout_message)).getTabAt(1).select();
        // All three notices fit the screen, so all three dots are visible.
        waitUntil(() -> page(1) != null && unreadDots(page(1)) == 3);
        View notice = rows(page(1), R.id.iv_red_dot).get(0);
        assertEquals("关于下周一食堂暂停供应早餐的通知", text(notice, R.id.tv_content));

        notice.performClick();
        waitUntil(() -> notice.findViewById(R.id.iv_red_dot).getVisibility() == View.INVISIBLE);
        run(Duration.ofMillis(500));
        assertNull("read through the notice call alone", ShadowToast.getTextOfLatestToast());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The page loaded is the notice url base followed by the first notice's id.
        assertEquals(BaseUrlConfig.HTML_NOTICE + ((Message) ((RecyclerArrayAdapter<?>) recycler(page(1)).getAdapter()).getItem(0)).id,
                shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("公告详情", ((WebViewActivity.WebData) web.getParcelableExtra("intent_data_key")).title);

        // back from the notice's page: the system list loads anew, each message once
        controller.pause().resume();
        run(Duration.ofSeconds(2));
        HashSet<Integer> ids = new HashSet<>();
        for (int i = 0; i < loaded(page(0)); i++) {
            Message message = (Message) ((RecyclerArrayAdapter<?>) recycler(page(0)).getAdapter()).getItem(i);
            // HashSet.add returns false for an id already seen, which fails on a message listed
            // twice.
            assertTrue("listed twice: " + message.title, ids.add(message.id));
        }
        // All 12 seeded system messages are listed, each once.
        assertEquals(12, ids.size());
    }
}
