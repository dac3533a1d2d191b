/*
 * Tests the push broadcast receiver by broadcasting JPush intents to the application and
 * collecting the screens it starts, along with the lines it logs under the JPush tag. An opened
 * notification starts its web page and also the main screen when no activity is running. While a
 * screen is open it starts only the web page, and it starts only the main screen when the extra
 * has no url. deliver() drains the started-activity queue, so each call returns only the screens
 * from its own broadcast.
 */
package com.lannorex.app.account;

import android.content.Intent;
import android.webkit.WebView;

import com.common.activity.WebViewActivity;
import com.common.utils.AppManager;
import com.lannorex.app.AppTest;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /**
     * The extra carries a title, content, url and type. The url is what the web page must load and
     * the type is what the receiver logs for a custom message.
     */
    private static final String EXTRA = "{\"title\":\"午餐通知\",\"content\":\"明日午餐\",\"url\":\"https://example.org/notice/7\",\"type\":\"1\"}";

    /** Delivers a push broadcast as the push service would, and returns the intents of the screens it started. */
    private static List<Intent> deliver(Intent push) {
        // The app package category is added because broadcasts from the push service carry it, and
        // a receiver that filters on it would not match without it.
        RuntimeEnvironment.getApplication().sendBroadcast(push.addCategory("com.lannorex.app"));
        // This gives the queued broadcast time to be handled before the started screens are read.
        run(Duration.ofMillis(50));
        List<Intent> started = new ArrayList<>();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each getNextStartedActivity call removes one intent, so the loop empties the queue and
        // later deliveries start from nothing.
        for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        return started;
    }

    private static List<String> screens(List<Intent> started) {
        List<String> names = new ArrayList<>();
        started.forEach(i -> names.add(i.getComponent().getClassName()));
        return names;
    }

    private static Intent opened(String extra) {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JPush");
        // Returns the newest line under the JPush tag. It fails with an index error if nothing was
        // logged.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void openedPushOpensItsWebPageAndMainWhenTheAppIsNotRunning() {
        // finishAllActivity empties the app's activity stack, which is how the receiver sees the
        // app as not running.
        AppManager.getAppManager().finishAllActivity();
        List<Intent> started = deliver(opened(EXTRA));
        List<String> screens = screens(started);
        assertEquals(2, screens.size());
        assertTrue(screens.contains(MainActivity.class.getName()));
        // The two screens may start in either order, so the web intent is found by name and not by
        // position.
        Intent web = started.get(screens.indexOf(WebViewActivity.class.getName()));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("https://example.org/notice/7", shadowOf((WebView) page.findViewById(com.common.R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void pushReceiverReadsEachBroadcastAndOpensOnlyTheWebPageWhileTheAppRuns() {
        // A registration-id broadcast starts no screen and only logs the id it received.
        assertTrue(deliver(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "rid-1")).isEmpty());
        assertTrue(lastLog().endsWith("接收Registration Id : rid-1"));
        deliver(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "m").putExtra(JPushInterface.EXTRA_EXTRA, EXTRA));
        assertEquals("processPersonMessage: type :1", lastLog());
        deliver(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 42).putExtra(JPushInterface.EXTRA_EXTRA, EXTRA));
        // Reading the second-to-last line is needed because the receiver logs another line after
        // the url.
        assertEquals("processPersonMessage: url :https://example.org/notice/7", ShadowLog.getLogsForTag("JPush").get(ShadowLog.getLogsForTag("JPush").size() - 2).msg);
        deliver(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        assertTrue(lastLog().endsWith("connected state change to true"));

        // A live login screen puts an activity on the stack, so the app counts as running.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(List.of(WebViewActivity.class.getName()), screens(deliver(opened(EXTRA))));
        AppManager.getAppManager().finishAllActivity();
        // An extra with no url gives no page to open, so only the main screen starts.
        assertEquals(List.of(MainActivity.class.getName()), screens(deliver(opened("{\"title\":\"t\"}"))));
    }
}
