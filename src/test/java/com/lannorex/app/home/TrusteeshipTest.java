/*
 * Robolectric tests of the trusteeship setting and details screens. The price on the setting form
 * follows the chosen meal type and number of days. The form checks its inputs in a fixed order,
 * then opens trusteeship after a confirm dialog. The details screen shows the period and leads to
 * a change form and to stopping. Helpers drive the days picker and the date picker through their
 * positive buttons, then let the looper run briefly so the click reaches the activity. Opening and
 * stopping are checked through the flag kept on User.
 */
package com.lannorex.app.home;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.home.trusteeship.TrusteeshipDetailsActivity;
import com.lannorex.app.ui.home.trusteeship.TrusteeshipSettingActivity;
import com.network.user.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrusteeshipTest extends AppTest {

    private static String text(android.app.Activity a, int id) {
        return Home.text(a.findViewById(android.R.id.content), id);
    }

    private static List<View> types(android.app.Activity a) {
        // The option labels are the views with id tv_date under the day-date container.
        return Home.views(a.findViewById(R.id.ll_day_date_view), R.id.tv_date, View.class);
    }

    private static TrusteeshipSettingActivity setting() {
        TrusteeshipSettingActivity s = Robolectric.buildActivity(TrusteeshipSettingActivity.class).setup().get();
        // Three options appear once the setting data have loaded.
        waitUntil(() -> types(s).size() == 3);
        return s;
    }

    private static void chooseDays(TrusteeshipSettingActivity s, int index) {
        s.findViewById(R.id.tv_time).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sets the first NumberPicker in the dialog. In the test below, index 1 shows as 20天 and
        // index 2 gives a 40-day period.
        Home.views(d.getWindow().getDecorView(), 0, NumberPicker.class).get(0).setValue(index);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(Duration.ofMillis(100)); // the dialog hands the click on through its handler
    }

    private static void chooseStart(TrusteeshipSettingActivity s, LocalDate day) {
        s.findViewById(R.id.tv_start_time).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so one is taken off the java.time month.
        d.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(Duration.ofMillis(100)); // the dialog hands the click on through its handler
    }

    /** Each meal-type label is drawn whole, not cut off with an ellipsis. */
    private static void labelsFit(android.app.Activity a) {
        for (View type : types(a)) {
            TextView label = (TextView) type;
            // getLayout stays null until the label has been measured.
            waitUntil(() -> label.getLayout() != null);
            // An ellipsis count of 0 on the first line means the whole label was drawn.
            assertEquals(label.getText() + " cut off", 0, label.getLayout().getEllipsisCount(0));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn
    public void openShowChangeAndStop() {
        login();
        TrusteeshipSettingActivity s = setting();
        labelsFit(s);
        assertTrue(((Checkable) types(s).get(1)).isChecked()); // lunch, 20 a day, for the default 10 days
        assertEquals("￥200", text(s, R.id.tv_money));
        types(s).get(0).performClick();
        // The first type costs 30 a day: 30 × 10 days = ￥300.
        assertEquals("￥300", text(s, R.id.tv_money));
        chooseDays(s, 1);
        assertEquals("20天", text(s, R.id.tv_time));
        // 30 a day × 20 days = ￥600.
        assertEquals("￥600", text(s, R.id.tv_money));
        LocalDate start = LocalDate.now().plusDays(1);
        chooseStart(s, start);
        ((CheckBox) s.findViewById(R.id.cb_choose)).setChecked(true);
        s.findViewById(R.id.tv_confirm).performClick();
        Home.confirm(Home.dialog("确定开启托管?"));
        waitUntil(s::isFinishing);
        assertEquals("已成功开启托管", ShadowToast.getTextOfLatestToast());
        assertTrue(User.getInstance().isOpenTrusteeship());

        TrusteeshipDetailsActivity d = Robolectric.buildActivity(TrusteeshipDetailsActivity.class).setup().get();
        waitUntil(() -> types(d).size() == 2);
        labelsFit(d);
        // Twenty days counted from start, inclusive, end on start plus 19.
        assertEquals(start + "至" + start.plusDays(19), text(d, R.id.tv_time));
        // The handler is called directly with a null view. The intent it starts builds the change
        // screen.
        d.onClick2ChangeTrust(null);
        TrusteeshipSettingActivity change = Robolectric.buildActivity(TrusteeshipSettingActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        // The change screen comes up with the earlier choice, the first type, checked.
        waitUntil(() -> types(change).size() == 3 && ((Checkable) types(change).get(0)).isChecked());
        assertEquals("提交", text(change, R.id.tv_confirm));
        // The agreement row is hidden when changing, so no checkbox needs ticking before
        // submitting.
        assertEquals(View.GONE, change.findViewById(R.id.ll_xie_yi_view).getVisibility());
        assertEquals("20天", text(change, R.id.tv_time));
        // Index 2 makes the period 40 days, which end on start plus 39.
        chooseDays(change, 2);
        chooseStart(change, start);
        change.findViewById(R.id.tv_confirm).performClick();
        Home.confirm(Home.dialog("确定修改托管?"));
        waitUntil(change::isFinishing);
        assertEquals("托管信息修改成功", ShadowToast.getTextOfLatestToast());
        TrusteeshipDetailsActivity d2 = Robolectric.buildActivity(TrusteeshipDetailsActivity.class).setup().get();
        // The details reload until they show the new 40-day period.
        waitUntil(() -> text(d2, R.id.tv_time).equals(start + "至" + start.plusDays(39)));

        d2.onClickStopTrust(null);
        Home.confirm(Home.dialog("确定停止托管吗?"));
        waitUntil(d2::isFinishing);
        // Stopping clears the user's trusteeship flag.
        assertFalse(User.getInstance().isOpenTrusteeship());
    }

    @Test
    public void settingIsRefusedUntilComplete() {
        login();
        TrusteeshipSettingActivity s = setting();
        View open = s.findViewById(R.id.tv_confirm);
        open.performClick();
        // The checks run in order: start date first, then the agreement, then the meal type.
        assertEquals("请选择托管起始时间", ShadowToast.getTextOfLatestToast());
        chooseStart(s, LocalDate.now().plusDays(2));
        open.performClick();
        assertEquals("请阅读并同意托管协议", ShadowToast.getTextOfLatestToast());
        // Tapping the checked default, lunch, unchecks it and leaves no type chosen, so the price
        // drops to ￥0.
        types(s).get(1).performClick();
        open.performClick();
        assertEquals("请选择每日吃饭类型", ShadowToast.getTextOfLatestToast());
        assertEquals("￥0", ((TextView) s.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void unreachableServerIsToldAndStartDateWaitsForIt() {
        login();
        withServerDown(() -> {
            TrusteeshipSettingActivity s = Robolectric.buildActivity(TrusteeshipSettingActivity.class).setup().get();
            waitUntil(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            s.findViewById(R.id.tv_start_time).performClick(); // no start date from the server yet: no picker
            // The same latest dialog means no date picker was opened.
            assertSame(before, ShadowDialog.getLatestDialog());
            return s;
        });
    }
}
