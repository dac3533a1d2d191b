package com.lannorex.app;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.login.LoginPhoneActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the stub backend once per test JVM, points the app at it, seeds it anew
 * before each test, and waits for the app's network results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static StubServer SERVER = start();  // withServerDown stops it and starts it again on its port

    private static StubServer start() {
        StubServer server = StubServer.start(0);
        System.setProperty("base.url", server.baseUrl());
        return server;
    }

    @Before
    public void resetBackend() {
        // The login screen's slideshow animates forever: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        SERVER.reset();
        // FileProvider caches the first test's storage folders; each test has new ones.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the steps with the stub backend down, then starts it again on its port; returns what they return. */
    public static <T> T withServerDown(Supplier<T> steps) {
        int port = URI.create(SERVER.baseUrl()).getPort();
        SERVER.stop();
        try {
            return steps.get();
        } finally {
            SERVER = StubServer.start(port);
        }
    }

    /** Signs in the seeded account through the phone-login screen; the screens it started are taken off the record. */
    public static void login() {
        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) phone.findViewById(R.id.et_password)).setText("123456");
        phone.onClickLogin(null);
        waitUntil(phone::isFinishing);
        while (shadowOf(phone).getNextStartedActivity() != null) {
            // tests start their screens themselves
        }
    }

    /** The badge (tv_red) of Main's tab. */
    public static TextView badge(MainActivity main, int tab) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        return tabs.getTabAt(tab).getCustomView().findViewById(R.id.tv_red);
    }

    /** Lets the app run for the given time of its own clock, in steps, while the network answers. */
    public static void run(Duration duration) {
        for (long step = 0; step < duration.toMillis(); step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the condition holds (the network answers on Rx's io threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // A bounded number of tries, each a step of the app's clock and a short real sleep.
        for (int tries = 0; ; tries++) {
            // A frame is due before the looper passes a pending layout's barrier: step the clock by one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (tries == 500) {
                throw new AssertionError("timed out waiting for the app; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
