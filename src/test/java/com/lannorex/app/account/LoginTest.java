/*
 * Robolectric tests of the entry screens: the background slideshow on the login screen, its links
 * to phone login and registration, the double-back exit, event-bus clean-up on destroy, the
 * outcomes of a phone login and the checks on the phone login form. Each test builds a screen,
 * calls its click handlers directly and then reads the started intents, the latest toast and the
 * User singleton's session. The private helpers move time forward in two ways: display() advances
 * the test clock and steps animations, and sleep() waits in real time for code that reads the wall
 * clock.
 */
package com.lannorex.app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;

import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.login.BindingStudentActivity;
import com.lannorex.app.ui.login.ForgetPasswordActivity;
import com.lannorex.app.ui.login.LoginActivity;
import com.lannorex.app.ui.login.LoginPhoneActivity;
import com.lannorex.app.ui.login.RegisterOneActivity;
import com.lannorex.app.ui.login.RegisterTwoActivity;

import com.network.response.Login;
import com.network.user.User;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * Shows the view for the given time, a frame every 50 ms: the host's window never redraws, so the test asks
     * the running animation for its frame as the renderer would.
     */
    private static void display(View view, long millis) {
        // The loop runs in 50 ms steps and rounds up: 1500 ms is 30 steps, while 120 ms would be 3
        // steps, which is 150 ms.
        for (long t = 0; t < millis; t += 50) {
            run(Duration.ofMillis(50));
            if (view.getAnimation() != null) {
                // The returned Transformation is thrown away. The call matters because it moves
                // the animation to the current time, which is where its listeners are fired, so
                // the screen can swap images when a slide ends.
                view.getAnimation().getTransformation(SystemClock.uptimeMillis(), new Transformation());
            }
        }
    }

    /** The screen reads the wall clock (System.currentTimeMillis), which run(Duration) does not move here. */
    private static void sleep(long millis) {
        try {
            // This blocks the test thread in real time, so keep the waits short. The single call
            // below uses just over two seconds.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting it go on with a wait that was cut
            // short.
            throw new AssertionError(e);
        }
    }

    private static int shown(ImageView view) {
        // Compares by the resource the drawable was made from, because two separately inflated
        // drawables are never equal objects.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The first image change comes after 1.5 s and later changes come every 2 s, cycling through
     * three images and back to the first.
     */
    @Test
    public void loginScreenSlidesBackgroundsOpensLoginAndRegisterAndExitsOnSecondBack() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ImageView front = activity.findViewById(R.id.iv_image1);
        assertEquals(R.drawable.login_bg_1, shown(front));
        display(front, 1500);
        assertEquals(R.drawable.login_bg_2, shown(front));
        display(front, 2000);
        assertEquals(R.drawable.login_bg_3, shown(front));
        display(front, 2000);
        assertEquals(R.drawable.login_bg_1, shown(front));

        activity.onClick2Login(null);
        // getNextStartedActivity removes the intent it returns, so the check after the register
        // click sees only that click's intent.
        assertEquals(LoginPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onClick2Register(null);
        assertEquals(RegisterOneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        // The first back press only shows a hint toast and leaves the screen open.
        assertEquals(activity.getString(R.string.try_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        sleep(2100);
        // After the wait, this press counts as a new first press, so the screen stays open. The
        // following press falls within the window and finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closedLoginRegisterAndBindScreensStopListeningForEvents() {
        // Four screens that listen on the default EventBus are each checked for registering on
        // setup and unregistering by destroy.
        for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, RegisterOneActivity.class,
                RegisterTwoActivity.class, BindingStudentActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("intent_data_key", "13900000009")).setup();
            assertTrue(EventBus.getDefault().isRegistered(controller.get()));
            // The screen is taken through the full pause, stop and destroy sequence, so the test
            // passes whichever of those callbacks unregisters it.
            controller.pause().stop().destroy();
            // The message names the screen, so a failure points at the one that still holds its
            // subscription.
            assertFalse(screen.getSimpleName() + " still registered", EventBus.getDefault().isRegistered(controller.get()));
        }
    }

    @Test
    public void phoneLoginSavesSessionBindsPushTagsAndOpensMain() {
        // The login screen is built first so the test can check that a successful phone login
        // finishes it.
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(User.getInstance().isLogin());
        assertEquals("token-" + Accounts.PHONE, User.getInstance().getToken());
        assertEquals("阳光实验小学", User.getInstance().getSchoolName());
        assertTrue(loginScreen.isFinishing());
        // The push tags are read from the last log line under this tag, spelled as the code logs
        // it. That line must contain both the phone number and the school id.
        List<ShadowLog.LogItem> push = ShadowLog.getLogsForTag("JpushManger");
        String tags = push.get(push.size() - 1).msg;
        assertTrue(tags, tags.contains(Accounts.PHONE) && tags.contains("school_1"));
    }

    @Test
    public void unboundAccountLoginOpensBindStudentWithoutSession() {
        // This account has no student bound, so the login must stop at the binding screen.
        Accounts.registerUnbound("13900000001", "654321");
        Intent next = Accounts.login("13900000001", "654321");
        assertEquals(BindingStudentActivity.class.getName(), next.getComponent().getClassName());
        Login login = next.getParcelableExtra("intent_data_key_two");
        // The user id travels twice, as an int extra and inside the parcelable Login, and the two
        // must agree.
        assertEquals(next.getIntExtra("intent_data_key", 0), login.appUserId);
        assertEquals("13900000001", login.userMobile);
        // No session is saved until a student is bound.
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void phoneLoginRefusesBadInputAndWrongPasswordTogglesPasswordAndLinksForgetPassword() {
        LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        // Each row holds a phone, a password and the expected toast. Each row breaks exactly one
        // rule in checking order: no phone, a 10-digit phone, no password, then a 5-character
        // password.
        String[][] refused = {{"", "123456", "请输入手机号"}, {"1380013800", "123456", "请输入合法手机号"},
                {Accounts.PHONE, "", "请输入密码"}, {Accounts.PHONE, "12345", "请输入正确的密码"}};
        for (String[] row : refused) {
            Accounts.type(activity, R.id.et_phone, row[0]);
            Accounts.type(activity, R.id.et_password, row[1]);
            activity.onClickLogin(null);
            assertEquals(row[2], ShadowToast.getTextOfLatestToast());
        }
        // The phone from the last row is kept. The password is well formed but wrong, so this
        // reaches the server.
        Accounts.type(activity, R.id.et_password, "654321");
        // The toast is reset so the wait below cannot be met by a toast left over from the loop.
        ShadowToast.reset();
        activity.onClickLogin(null);
        // The server answer comes back asynchronously, hence the wait instead of a direct assert.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(User.getInstance().isLogin());

        EditText password = activity.findViewById(R.id.et_password);
        View look = activity.findViewById(R.id.tv_look_password);
        // The toggle is checked both ways: the first click shows the password and the second click
        // masks it again.
        look.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        look.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        activity.onClick2ForgetPwd(null);
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
