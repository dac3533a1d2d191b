/*
 * Robolectric tests for the personal-data screen, reached through MeTest.openMe and a tap on the
 * avatar. They rely on MeTest's static mainScreen to pause and resume Main afterwards. The avatar
 * test puts a small JPEG in the media store, walks the chooser and crop steps by feeding each
 * result back with receiveResult, and then reads by reflection the address Glide was asked to load
 * on Me. The class test turns the NumberPicker in the latest AlertDialog to change grade and
 * class, and checks that saving is refused until the class belongs to the grade.
 */
package com.lannorex.app.wo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.common.activity.ChooseImagesActivity;
import com.common.dexterpermission.DexterPermissionsUtil;
import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.wo.personal.PersonalActivity;
import com.lannorex.app.ui.wo.personal.UpDataClassActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static com.lannorex.app.wo.MeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal data, reached as users reach it: Me → avatar. */
public class PersonalTest extends AppTest {

    private static ActivityController<PersonalActivity> openPersonal() {
        View me = MeTest.openMe();
        me.findViewById(R.id.iv_face).performClick();
        // The avatar click is started from the Main that openMe kept in mainScreen.
        Intent intent = shadowOf(MeTest.mainScreen.get()).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PersonalActivity> screen = Robolectric.buildActivity(PersonalActivity.class, intent).setup();
        // The page counts as loaded once the class name from the profile shows.
        waitUntil(() -> text(screen.get(), R.id.tv_class_name).equals("一年级一（1）班"));
        return screen;
    }

    private static void writePicture(OutputStream out) throws IOException {
        // try-with-resources closes the passed stream even if compress throws; an 8×8 ARGB bitmap
        // encoded as JPEG at quality 90 gives a real picture file.
        try (OutputStream picture = out) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        }
    }

    /** The address Glide was last asked to show in this view. */
    private static String shownUrl(ImageView view) {
        try {
            // Glide keeps its request as the view's tag; its private model field holds what was
            // last asked for, and any reflection failure becomes an AssertionError.
            Field model = view.getTag().getClass().getDeclaredField("model");
            model.setAccessible(true);
            return String.valueOf(model.get(view.getTag()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShownOnMe() throws Exception {
        PersonalActivity personal = openPersonal().get();
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "lunch.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The new media-store row is queried for its DATA column to get a file path to write into.
        Uri stored = personal.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Cursor row = personal.getContentResolver().query(stored, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File picture = new File(row.getString(0));  // the store's file (its stream cannot be closed on this JVM)
        // Parent folders are created first so the stream can open.
        picture.getParentFile().mkdirs();
        writePicture(new FileOutputStream(picture));
        // The write permission is granted up front so choosing an image does not stop at a
        // permission request.
        shadowOf(personal.getApplication()).grantPermissions(DexterPermissionsUtil.RECORD_WRITE_PERMISSION);

        personal.onClick2ChooseImage(null);
        // Waits 200 ms for the chooser to be started for a result.
        run(Duration.ofMillis(200));
        IntentForResult toChooser = shadowOf(personal).getNextStartedActivityForResult();
        ChooseImagesActivity chooser = Robolectric.buildActivity(ChooseImagesActivity.class, toChooser.intent).setup().get();
        // The first row of the chooser's list is the picture inserted above.
        MeTest.rows(chooser, 1).getChildAt(0).performClick();
        IntentForResult toCrop = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        // The crop input is shared through the app's FileProvider authority.
        assertEquals("com.lannorex.app.fileprovider", toCrop.intent.<Uri>getParcelableExtra(UCrop.EXTRA_INPUT_URI).getAuthority());
        Uri cropped = toCrop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // UCropActivity is never built, so the test writes a picture at the crop output path and
        // returns RESULT_OK with that URI itself.
        writePicture(new FileOutputStream(cropped.getPath()));
        shadowOf(chooser).receiveResult(toCrop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        assertTrue(chooser.isFinishing());

        // The chooser's result code and intent are handed back to Personal, which then uploads the
        // picture.
        shadowOf(personal).receiveResult(toChooser.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitUntil(personal::isFinishing);
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming Main makes Me reload the profile with the new avatar.
        MeTest.mainScreen.pause().resume();
        ImageView face = MeTest.mainScreen.get().getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.iv_face);
        waitUntil(() -> shownUrl(face).matches(".*/files/avatar-1-\\d+\\.jpg"));  // the seeded one is avatar-1.png
    }

    /** Waits for the picker dialog, turns it to the given row and presses its positive button. */
    private static void pick(int row) {
        // Waits until the latest dialog is showing and holds a NumberPicker, since the picker
        // appears after the click handler has run.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && numberPicker(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        numberPicker(dialog.getWindow().getDecorView()).setValue(row);
        // The positive button applies the chosen value, and the following 100 ms lets the page
        // update.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(Duration.ofMillis(100));
    }

    /**
     * Depth-first search for the first NumberPicker, null when there is none.
     */
    private static NumberPicker numberPicker(View root) {
        if (root instanceof NumberPicker) {
            return (NumberPicker) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            NumberPicker found = numberPicker(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void classIsChangedWithGradeAndClassPickersAndAClassOfAnotherGradeIsRefused() {
        ActivityController<PersonalActivity> personal = openPersonal();
        personal.get().findViewById(R.id.updata_class).performClick();
        // The class page is started from Personal and built from that intent.
        UpDataClassActivity change = MeTest.next(personal.get(), UpDataClassActivity.class);
        assertEquals("一年级", text(change, R.id.tv_grade_name));

        change.onClickUpDataGrade(null);
        // The second row of the grade picker is 二年级, which resets the class label to its
        // placeholder.
        pick(1);
        assertEquals("二年级", text(change, R.id.tv_grade_name));
        assertEquals("请选择班级", text(change, R.id.tv_class_name));
        change.onClickUpDataSave(null);  // the class is still 一（1）班, which is not in 二年级
        // Saving a class that is not in the chosen grade only shows a toast and leaves the page
        // open.
        waitUntil(() -> "请选择正确的年级和班级".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        change.onClickUpDataClass(null);
        // The second row of the class picker is 二（2）班.
        pick(1);
        assertEquals("二（2）班", text(change, R.id.tv_class_name));
        change.onClickUpDataSave(null);
        waitUntil(change::isFinishing);
        // Pausing and resuming Personal reloads the profile, which shows grade and class joined as
        // 二年级二（2）班.
        personal.pause().resume();
        waitUntil(() -> text(personal.get(), R.id.tv_class_name).equals("二年级二（2）班"));
    }
}
