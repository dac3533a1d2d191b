/*
 * Drives the student-binding screens against the stub backend, which AppTest reseeds before each
 * test. Each test registers an account with no student, logs in, and opens BindingStudentActivity
 * with the intent that the login produced. The pickers are AlertDialogs holding a NumberPicker
 * that appear once the backend answers, so pick waits for each one and then chooses a row. Later
 * choices depend on earlier ones, and the tests cover success, refusals for missing fields, and
 * the card-number route.
 */
package com.lannorex.app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.login.BindingCardActivity;
import com.lannorex.app.ui.login.BindingStudentActivity;
import com.lannorex.app.ui.login.LoginPhoneActivity;
import com.network.body.BindingBody;
import com.network.user.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindStudentTest extends AppTest {

    /** Logs in with a new unbound account and opens the Bind student screen the login leads to. */
    private static BindingStudentActivity bindScreen() {
        // Reusing one phone number across tests works because the backend is reseeded before each
        // test.
        Accounts.registerUnbound("13900000005", "654321");
        Intent next = Accounts.login("13900000005", "654321");
        return Robolectric.buildActivity(BindingStudentActivity.class, next).setup().get();
    }

    /** Waits for the picker the click opens, chooses the given row with its 确定, and returns the rows it offered. */
    private static List<String> pick(Runnable click, int row) {
        // The dialog seen before the click is kept, so the wait ends only on a newly shown one.
        Dialog before = ShadowDialog.getLatestDialog();
        click.run();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
        // Rows are zero-based indexes into the picker's displayed values; the returned list lets
        // callers assert them, as at the second school pick.
        picker.setValue(row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the positive button's handler some app time to write the choice into the screen.
        run(Duration.ofMillis(50));
        return Arrays.asList(picker.getDisplayedValues());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void fill(BindingStudentActivity activity, String name) {
        pick(() -> activity.onClickShowSchool(null), 0);
        pick(() -> activity.onClickShowGrade(null), 0);
        assertEquals(Arrays.asList("一（1）班", "一（2）班"), pick(() -> activity.onClickShowClass(null), 0));
        Accounts.type(activity, R.id.et_student_name, name);
        pick(() -> activity.onClickShowRelation(null), 1);
    }

    @Test
    public void bindStudentWithChainedPickersAndUniqueName() {
        BindingStudentActivity activity = bindScreen();
        pick(() -> activity.onClickShowSchool(null), 0);
        pick(() -> activity.onClickShowGrade(null), 0);
        assertEquals(Arrays.asList("阳光实验小学", "星光第二小学"), pick(() -> activity.onClickShowSchool(null), 1));
        activity.onClickShowClass(null); // the grade went with the other school
        assertEquals("请先选择年级", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("三年级", "四年级"), pick(() -> activity.onClickShowGrade(null), 1));
        pick(() -> activity.onClickShowClass(null), 0);
        pick(() -> activity.onClickShowGrade(null), 0); // 四（1）班 goes with 四年级; 钱多多 is found in 三年级
        // The trailing space shows the class text is empty: choosing a grade clears the class
        // picked under the other grade.
        assertEquals("星光第二小学 三年级 ", text(activity, R.id.tv_school) + " " + text(activity, R.id.tv_grade) + " " + text(activity, R.id.tv_class_name));
        Accounts.type(activity, R.id.et_student_name, "钱多多");
        activity.onClickShowBirthday(null);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 11 is shown as month 12.
        date.updateDate(2015, 11, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(Duration.ofMillis(50));
        assertEquals("2015-12-01", text(activity, R.id.tv_birthday));
        assertEquals("母亲", pick(() -> activity.onClickShowRelation(null), 1).get(1));
        assertEquals("母亲", text(activity, R.id.tv_relation));
        // The latest dialog is still the relation picker, so its title is read from it.
        assertEquals("选择关系", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

        activity.onClickBinding(null);
        waitUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertTrue(User.getInstance().isLogin());
        // With the login it came with, the screen saves the session and then opens phone login (its comment says so).
        assertEquals(LoginPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logging in again now leads straight to Main, so the binding was stored on the backend.
        assertEquals(MainActivity.class.getName(), Accounts.login("13900000005", "654321").getComponent().getClassName());
    }

    @Test
    public void bindStudentRefusesMissingChoicesInOrder() {
        BindingStudentActivity activity = bindScreen();
        // Each pair is an action and the toast it must raise. The loop never resets the screen, so
        // every step runs with the choices made by earlier steps.
        String[][] refused = {{"grade", "请先选择学校"}, {"bind", "请选择所在学校"}, {"class", "请先选择年级"},
                {"bind", "请输入绑定人姓名"}, {"name", "请选择与绑定人关系"}};
        for (String[] step : refused) {
            if (step[0].equals("class")) {
                pick(() -> activity.onClickShowSchool(null), 0);
                activity.onClickShowClass(null);
            } else if (step[0].equals("grade")) {
                activity.onClickShowGrade(null);
            } else {
                if (step[0].equals("name")) {
                    Accounts.type(activity, R.id.et_student_name, "王芳");
                }
                activity.onClickBinding(null);
            }
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refusals opened a screen or started a session.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void nameNotUniqueOpensBindCardWhichBindsByCardNumber() {
        BindingStudentActivity activity = bindScreen();
        // With these choices and this name the backend does not bind directly, and the screen
        // opens the card screen with the entered data instead.
        fill(activity, "李华");
        activity.onClickBinding(null);
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        BindingBody body = next[0].getParcelableExtra("intent_data_key");
        // The first school, grade and class arrive as ids 1, 101 and 1011, and relation row 1
        // arrives as value 2.
        assertEquals("李华 1 101 1011 2", body.name + " " + body.schoolId + " " + body.gradeId + " " + body.classId + " " + body.relation);

        BindingCardActivity card = Robolectric.buildActivity(BindingCardActivity.class, next[0]).setup().get();
        // An empty card number is refused at once by toast, an unknown one by the backend's
        // message, and a known one binds and opens Main.
        card.onClickBinding(null);
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        Accounts.type(card, R.id.et_card_num, "S9999");
        card.onClickBinding(null);
        waitUntil(() -> "未找到该卡号对应的学生，请核对卡号".equals(ShadowToast.getTextOfLatestToast()));
        Accounts.type(card, R.id.et_card_num, "S0003");
        card.onClickBinding(null);
        waitUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertTrue(User.getInstance().isLogin());
        assertTrue(activity.isFinishing());
    }
}
