/*
 * Checks where LoadingActivity sends the user: to LoginActivity without a session, and to
 * MainActivity once User is marked logged in.
 */
package com.lannorex.app;

import android.content.Intent;

import com.lannorex.app.ui.LoadingActivity;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.login.LoginActivity;
import com.network.user.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoadingActivityTest extends AppTest {

    /**
     * Builds a fresh LoadingActivity on each call and reads the screen it started.
     */
    private String routed() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void routesToLoginWithoutSessionAndToMainWithOne() {
        assertEquals(LoginActivity.class.getName(), routed());
        User.getInstance().setLogin(true);
        assertEquals(MainActivity.class.getName(), routed());
    }
}
