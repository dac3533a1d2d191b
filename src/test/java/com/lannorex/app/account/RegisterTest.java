/*
 * Tests the three-step registration, its input checks and resend countdown, the agreement link,
 * and the forgotten-password reset with its checks. Screens answer asynchronously, so next() polls
 * for the started intent and refuses() clicks, waits for a given toast, then checks that no screen
 * started. Each registration step is built from the intent the previous step started, so the data
 * passed between steps is exercised as the app passes it.
 */
package com.lannorex.app.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.common.activity.WebViewActivity;
import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.login.BindingStudentActivity;
import com.lannorex.app.ui.login.ForgetPasswordActivity;
import com.lannorex.app.ui.login.RegisterOneActivity;
import com.lannorex.app.ui.login.RegisterThreeActivity;
import com.lannorex.app.ui.login.RegisterTwoActivity;
import com.network.base.BaseUrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    private static Intent next(Activity activity) {
        // A one-element array holds the result because a lambda cannot assign a local variable.
        // Each poll consumes an intent, so the first non-null intent is kept.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void refuses(Activity activity, Runnable click, String toast) {
        // Reset first, so a matching toast from an earlier step cannot end the wait too soon.
        ShadowToast.reset();
        click.run();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Checked after the toast, so a refusal that still opens a screen fails the test.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registerInThreeStepsOpensBindStudent() {
        RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        Accounts.type(one, R.id.et_phone, "13900000002");
        one.onClick2GetSmsCode(null);
        RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class, next(one)).setup().get();
        // The code field is filled in for the user with six digits.
        assertTrue(text(two, R.id.et_smsCode).matches("\\d{6}"));
        // The masked phone keeps the first three and last four digits and hides the middle four.
        assertEquals("短信已发送至139****0002", text(two, R.id.tv_phone));
        two.onClick2SubmitSmsCode(null);
        RegisterThreeActivity three = Robolectric.buildActivity(RegisterThreeActivity.class, next(two)).setup().get();
        Accounts.type(three, R.id.et_password, "654321");
        Accounts.type(three, R.id.et_password2, "654321");
        three.onClick2Submit(null);
        Intent bind = next(three);
        assertEquals(BindingStudentActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getIntExtra("intent_data_key", 0) > 1);
        // Submitting the last step finishes all three registration screens.
        assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing());
        // The new account has no student yet, so logging in with it goes to the binding screen.
        assertEquals(BindingStudentActivity.class.getName(), Accounts.login("13900000002", "654321").getComponent().getClassName());
    }

    @Test
    public void registerRefusesBadPhoneKnownPhoneWrongCodeAndBadPasswordsAndCountsDownResend() {
        RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        // The phone checks run in this order: empty, malformed (this 10-digit number starting with
        // 2), already registered, and then a second code request right after a successful one,
        // which is refused as too frequent.
        refuses(one, () -> one.onClick2GetSmsCode(null), "请输入手机号");
        Accounts.type(one, R.id.et_phone, "2390000000");
        refuses(one, () -> one.onClick2GetSmsCode(null), "请输入正确的手机号");
        Accounts.type(one, R.id.et_phone, Accounts.PHONE);
        refuses(one, () -> one.onClick2GetSmsCode(null), "该手机号已注册，请直接登录");
        Accounts.type(one, R.id.et_phone, "13900000003");
        one.onClick2GetSmsCode(null);
        Intent toTwo = next(one);
        refuses(one, () -> one.onClick2GetSmsCode(null), "你操作过于频繁，请稍后重试");

        RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class, toTwo).setup().get();
        TextView resend = two.findViewById(R.id.tv_getSmsCode);
        // The resend button starts its countdown at 59 and is disabled. After 60 s of test time it
        // shows plain text and is enabled again.
        assertEquals("重获验证码(59)", resend.getText().toString());
        assertFalse(resend.isEnabled());
        run(Duration.ofSeconds(60));
        assertEquals("重获验证码", resend.getText().toString());
        assertTrue(resend.isEnabled());
        two.onClickGetSmsCode(null);
        // The countdown restarts only once the resend request succeeds, so the wait also confirms
        // the send.
        waitUntil(() -> "重获验证码(59)".equals(resend.getText().toString()));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        Accounts.type(two, R.id.et_smsCode, "");
        refuses(two, () -> two.onClick2SubmitSmsCode(null), "请输入验证码");
        Accounts.type(two, R.id.et_smsCode, "x");
        refuses(two, () -> two.onClick2SubmitSmsCode(null), "验证码错误");

        RegisterThreeActivity three = Robolectric.buildActivity(RegisterThreeActivity.class,
                RegisterThreeActivity.newIntent(two, "13900000003")).setup().get();
        // Each row holds a password, its confirmation and the expected toast, following the order
        // of checks: empty, under 6 characters, confirmation missing, mismatch.
        String[][] refused = {{"", "", "请输入密码"}, {"12345", "", "密码至少为6位"}, {"123456", "", "请再次输入密码"},
                {"123456", "123457", "两次输入的密码不一致"}};
        for (String[] row : refused) {
            Accounts.type(three, R.id.et_password, row[0]);
            Accounts.type(three, R.id.et_password2, row[1]);
            refuses(three, () -> three.onClick2Submit(null), row[2]);
        }
        three.onClick2RegisterAgreement(null);
        WebViewActivity.WebData page = shadowOf(three).getNextStartedActivity().getParcelableExtra("intent_data_key");
        // The agreement link opens the web page with the trusteeship page URL from BaseUrlConfig.
        assertEquals(BaseUrlConfig.HTML_TRUSTEESHIP, page.url);
    }

    @Test
    public void forgetPasswordResetsWithSmsCodeAndNewPasswordLogsIn() {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        Accounts.type(activity, R.id.et_phone, Accounts.PHONE);
        activity.onClickGetSmsCode(null);
        // Waiting for the countdown text confirms the code request finished. By then the code
        // field has been filled in.
        waitUntil(() -> "重获验证码(59)".equals(text(activity, R.id.tv_getSmsCode)));
        assertTrue(text(activity, R.id.et_smsCode).matches("\\d{6}"));
        Accounts.type(activity, R.id.et_password, "abcdef");
        activity.onClickFinish(null);
        waitUntil(activity::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // The reset is proved by logging in with the new password.
        assertEquals(MainActivity.class.getName(), Accounts.login(Accounts.PHONE, "abcdef").getComponent().getClassName());
    }

    @Test
    public void forgetPasswordRefusesUnknownPhoneMissingCodeShortPasswordAndWrongCode() {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        Accounts.type(activity, R.id.et_phone, "13900000004");
        refuses(activity, () -> activity.onClickGetSmsCode(null), "该手机号未注册");
        Accounts.type(activity, R.id.et_phone, Accounts.PHONE);
        refuses(activity, () -> activity.onClickFinish(null), "请输入验证码");
        Accounts.type(activity, R.id.et_smsCode, "000000x");
        Accounts.type(activity, R.id.et_password, "abcde");
        refuses(activity, () -> activity.onClickFinish(null), "密码至少为6位");
        Accounts.type(activity, R.id.et_password, "abcdef");
        refuses(activity, () -> activity.onClickFinish(null), "验证码错误");
        assertFalse(activity.isFinishing());
    }
}
