/*
 * Tests of the update prompt that the main screen shows when a newer version exists. Storage
 * permission is granted before confirming. The apk then downloads under the app's external files
 * directory and goes to the installer as a content uri with a read grant, and the progress dialog
 * closes at 100. When the file cannot be written, the progress closes, a failure toast shows and
 * no installer is started.
 */
package com.lannorex.app.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;

import com.common.widget.DownProgressDialog;
import com.lannorex.app.AppTest;
import com.lannorex.app.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateAppTest extends AppTest {

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        MainActivity main = Home.main();
        String title = "发现新版本V1.1.0";
        // The prompt appears only after the version check answers, so the test waits for its
        // title.
        waitUntil(() -> Home.dialog(title) != null);
        assertTrue(Home.text(Home.dialog(title).getWindow().getDecorView(), com.common.R.id.common_dialog_message).contains("新增托管服务"));
        // The permission is granted before confirming, so the download starts without a request
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Home.confirm(Home.dialog(title));

        // With the permission granted Dexter answers at once, without starting DexterActivity.
        Intent[] install = new Intent[1];
        // getNextStartedActivity hands each intent out once, so the polled intent is kept in the
        // array.
        waitUntil(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownProgressDialog);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The apk is shared through the app's file provider authority. The installer therefore
        // needs the read grant flag checked below.
        assertEquals("com.lannorex.app.fileprovider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "download/lannorex.apk");
        // A length above zero shows the download was written to the file.
        assertTrue(apk.length() > 0);
        // The bar reached 100 and the dialog was closed after the hand-off.
        assertEquals(100, ((ProgressBar) progress.findViewById(com.common.R.id.common_down_progress)).getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void apkThatCannotBeSavedClosesTheProgressAndSaysSo() {
        MainActivity main = Home.main();
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "download/lannorex.apk");
        // mkdirs returns true only if it created the folder, so no file was there before.
        assertTrue(apk.mkdirs()); // a folder where the file goes: writing it fails as on a full card
        waitUntil(() -> Home.dialog("发现新版本V1.1.0") != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Home.confirm(Home.dialog("发现新版本V1.1.0"));
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownProgressDialog && !progress.isShowing());
        // No intent was started, so the failed download reached no installer.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
