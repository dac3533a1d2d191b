/*
 * Tests the settings screen for a logged-in user: changing the password, the about page, the three
 * legal pages, logging out through a confirm dialog, and the checks on the change-password form.
 * Before each test, logIn() signs in with the seeded account and opens settings. follow() consumes
 * the last started intent and builds the screen it names. The tests change the seeded password and
 * end the session, so they rely on each test starting from the same seeded state.
 */
package com.lannorex.app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.common.activity.WebViewActivity;
import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.login.ChangePasswordActivity;
import com.lannorex.app.ui.login.LoginActivity;
import com.lannorex.app.ui.wo.setting.AboutActivity;
import com.lannorex.app.ui.wo.setting.AgreementListActivity;
import com.lannorex.app.ui.wo.setting.SettingActivity;
import com.network.base.BaseUrlConfig;
import com.network.user.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    private SettingActivity settings;

    @Before
    public void logIn() {
        // Fails early if the seeded login does not reach the main screen, since every test needs
        // that session.
        assertEquals(MainActivity.class.getName(), Accounts.login(Accounts.PHONE, Accounts.PASSWORD).getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Builds the screen that the activity started last. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // This consumes the intent, so the next navigation check sees only the newer one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static WebViewActivity.WebData page(Activity from) {
        // The page data travels as a parcelable WebData under the shared intent key.
        return shadowOf(from).getNextStartedActivity().getParcelableExtra("intent_data_key");
    }

    @Test
    public void settingsChangePasswordAboutLegalPagesAndLogOut() {
        settings.onClick2ChangePwd(null);
        ChangePasswordActivity change = follow(settings, ChangePasswordActivity.class);
        Accounts.type(change, R.id.et_password_old, Accounts.PASSWORD);
        Accounts.type(change, R.id.et_password_new, "abcdef");
        Accounts.type(change, R.id.et_password_new2, "abcdef");
        change.onClickSubmit(null);
        // The password change is answered asynchronously. Finishing the screen is the success
        // signal, and the toast is checked after it.
        waitUntil(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        settings.onClick2About(null);
        assertEquals("V1.0.0", ((TextView) follow(settings, AboutActivity.class).findViewById(R.id.tv_version)).getText().toString());

        settings.onClick2Agreement(null);
        AgreementListActivity legal = follow(settings, AgreementListActivity.class);
        legal.onClick2Disclaimer(null);
        WebViewActivity.WebData disclaimer = page(legal);
        // Title and URL are joined so a single assertion checks both for each legal page.
        assertEquals("免责申明 " + BaseUrlConfig.HTML_DISCLAIMER, disclaimer.title + " " + disclaimer.url);
        legal.onClick2AgreementUse(null);
        WebViewActivity.WebData use = page(legal);
        assertEquals("用户使用协议 " + BaseUrlConfig.HTML_PROTOCOL, use.title + " " + use.url);
        legal.onClick2PrivacyStatement(null);
        WebViewActivity.WebData privacy = page(legal);
        assertEquals("隐私声明 " + BaseUrlConfig.HTML_PRIVACY, privacy.title + " " + privacy.url);

        settings.onClickLoginOut(null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录", ((TextView) confirm.findViewById(com.common.R.id.common_dialog_message)).getText().toString());
        // The confirm button is clicked on the dialog itself. Only after this click does logout
        // happen.
        confirm.findViewById(com.common.R.id.common_dialog_confirm).performClick();
        assertFalse(User.getInstance().isLogin());
        // The push tags are stored as an empty set. A missing set would return the null default
        // and fail here, so never writing it fails too.
        assertTrue("push tags cleared", settings.getSharedPreferences("jpush_stand_in", 0).getStringSet("tags", null).isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The password changed earlier still holds after logging out.
        assertEquals(MainActivity.class.getName(), Accounts.login(Accounts.PHONE, "abcdef").getComponent().getClassName());
    }

    @Test
    public void changePasswordRefusesMissingShortUnequalAndWrongOldPassword() {
        settings.onClick2ChangePwd(null);
        ChangePasswordActivity change = follow(settings, ChangePasswordActivity.class);
        // Each row holds the old, new and repeated password and the expected toast, in checking
        // order. The last row passes every local check and is refused by the server because the
        // old password is wrong.
        String[][] refused = {{"", "", "", "请输入旧密码"}, {"1", "", "", "请输入新密码"}, {"1", "abcde", "", "新密码至少为6位"},
                {"1", "abcdef", "", "请再次输入新密码"}, {"1", "abcdef", "abcdeF", "两次输入的新密码不一致"}, {"1", "abcdef", "abcdef", "原密码错误"}};
        for (String[] row : refused) {
            Accounts.type(change, R.id.et_password_old, row[0]);
            Accounts.type(change, R.id.et_password_new, row[1]);
            Accounts.type(change, R.id.et_password_new2, row[2]);
            ShadowToast.reset();
            change.onClickSubmit(null);
            // Each row waits for its own toast, since the server check answers asynchronously.
            waitUntil(() -> row[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(change.isFinishing());
    }
}
