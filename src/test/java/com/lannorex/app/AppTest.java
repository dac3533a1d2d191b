package com.lannorex.app;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the stub backend once per test JVM, points the app at it, seeds it anew
 * before each test, and waits for the app's network results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final StubServer SERVER = start();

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
