/*
 * Tests the flow for refunding booked meals. openApplyRefund signs in and opens the refund list
 * from the booked tab; confirm checks one meal and builds the confirm screen from the started
 * intent. choosePhotos runs the image chooser and passes its result back to the confirm screen by
 * hand. One test submits with photos, deletes one of them first, and then reads the newest record
 * from the API. The other walks through the validation messages in the order the screen checks
 * them, then submits with no photos.
 */
package com.lannorex.app.book;

import android.Manifest;
import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.activity.ChooseImagesActivity;
import com.common.widget.CustomDialog;
import com.lannorex.app.ApiService;
import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.book.refund.ApplyRefundActivity;
import com.lannorex.app.ui.book.refund.ApplyRefundConfirmActivity;
import com.network.body.ListBody;
import com.network.response.RefundList;
import com.network.user.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Apply for a refund of booked meals, with a reason and proof photos. */
public class RefundTest extends AppTest {

    /** Opens the refund screen from the booked tab's toolbar, once its list has loaded. */
    static ApplyRefundActivity openApplyRefund() {
        // Logs in itself, so callers do not. Finding the meal's text on screen is the sign that
        // the refund list has loaded.
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        waitUntil(() -> main.findViewById(R.id.calendarView) != null);
        Book.text(main.getWindow().getDecorView(), "申请退订").performClick();
        ApplyRefundActivity apply = Robolectric.buildActivity(ApplyRefundActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> Book.text(apply.getWindow().getDecorView(), "宫保鸡丁饭") != null);
        return apply;
    }

    /** Checks the meal and goes on to the confirm screen. */
    static ApplyRefundConfirmActivity confirm(ApplyRefundActivity apply, String meal) {
        // Clicking the row toggles the meal's check, so a row that is already checked becomes
        // unchecked.
        Book.item(Book.text(apply.getWindow().getDecorView(), meal)).performClick();
        // The click handler is called directly with a null view instead of through a button click.
        apply.onClick2ApplyRefund(null);
        // Peeks first so the intent stays queued until the wait succeeds, then takes it with
        // getNextStartedActivity.
        waitUntil(() -> shadowOf(apply).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ApplyRefundConfirmActivity.class,
                shadowOf(apply).getNextStartedActivity()).setup().get();
    }

    /** Photos through the image chooser: the host grants storage (Dexter then opens the chooser at once); its result is delivered. */
    static void choosePhotos(ApplyRefundConfirmActivity confirm, int count) throws Exception {
        // Exactly count images must be available, because the wait below expects the chooser grid
        // to hold exactly count cells.
        Book.putImages(count);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        confirm.onClick2ChooseImage(null);
        waitUntil(() -> shadowOf(confirm).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(confirm).getNextStartedActivityForResult();
        ChooseImagesActivity chooser = Robolectric.buildActivity(ChooseImagesActivity.class, started.intent).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getChildCount() == count);
        for (int i = 0; i < count; i++) {
            // Each click selects one image, and the finish button label then shows the count over
            // nine, for example 完成(3/9) for three photos.
            grid.getChildAt(i).performClick();
        }
        Book.text(chooser.getWindow().getDecorView(), "完成(" + count + "/9)").performClick();
        // Robolectric does not pass a finished activity's result back by itself, so the chooser's
        // result intent is handed to the confirm screen here.
        shadowOf(confirm).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // The grid holds one more cell than there are photos, for example 4 cells for 3 photos.
        waitUntil(() -> ((RecyclerView) confirm.findViewById(R.id.confirm_grid)).getChildCount() == count + 1);
    }

    @Test
    public void refundsACheckedMealWithReasonAndProofPhotos() throws Exception {
        ApplyRefundConfirmActivity confirm = confirm(openApplyRefund(), "宫保鸡丁饭");
        assertEquals("￥14.00", ((TextView) confirm.findViewById(R.id.tv_refund_price)).getText().toString());
        choosePhotos(confirm, 3);
        RecyclerView grid = confirm.findViewById(R.id.confirm_grid);
        // Deleting the first of three photos leaves two photos plus the extra cell, hence three
        // children.
        grid.getChildAt(0).findViewById(R.id.del_img).performClick();
        waitUntil(() -> grid.getChildCount() == 3);

        ((EditText) confirm.findViewById(R.id.edit_reason)).setText("孩子那天请假在家，申请退订午餐");
        ((CheckBox) confirm.findViewById(R.id.checkbox_agreement)).setChecked(true);
        confirm.onClick2ConfirmSubmit(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        waitUntil(() -> "退订申请提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reads page 1 of the refund records straight from the API with the current token and
        // takes the first entry as the new record.
        RefundList record = ApiService.getInstance().getApiInterface()
                .getRefundRecord(User.getInstance().getToken(), new ListBody(1)).blockingFirst().result.list.get(0);
        assertEquals("孩子那天请假在家，申请退订午餐", record.applyReason);
        // The stored amount has no currency sign, unlike the ￥14.00 shown on screen.
        assertEquals("14.00", record.refundAmount);
        assertEquals("the photo deleted from the grid is not uploaded", 2, record.pictures.size());
    }

    @Test
    public void refusesNoChoiceShortReasonOrNoAgreementAndSubmitsAllWithoutPhotos() {
        ApplyRefundActivity apply = openApplyRefund();
        // With nothing checked, a toast appears and no screen is started, which is what the
        // assertNull on the queue checks.
        apply.onClick2ApplyRefund(null);
        assertEquals("请选择要退订的餐品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apply).peekNextStartedActivity());

        CheckBox all = apply.findViewById(R.id.cb_all);
        TextView chosen = apply.findViewById(R.id.tv_choose_num);
        // Selecting all checks six meals. confirm then clicks the meal's row, which unchecks it,
        // leaving five and clearing the select-all box.
        all.performClick();
        assertEquals("已选6项", chosen.getText().toString());
        ApplyRefundConfirmActivity confirm = confirm(apply, "宫保鸡丁饭");
        assertEquals("已选5项", chosen.getText().toString());
        assertFalse(all.isChecked());
        assertEquals("1", ((TextView) confirm.findViewById(R.id.tv_special_refund_num)).getText().toString());
        assertEquals("5", ((TextView) confirm.findViewById(R.id.tv_refund_num)).getText().toString());

        EditText reason = confirm.findViewById(R.id.edit_reason);
        confirm.onClick2ConfirmSubmit(null);
        assertEquals("请填写退订理由", ShadowToast.getTextOfLatestToast());
        reason.setText("临时有事要退订");
        confirm.onClick2ConfirmSubmit(null);
        // The checks run in order: empty reason, then length, then agreement. The first reason has
        // 7 characters, which is under the limit of 10, and the second has 12, which passes so the
        // agreement check is reached.
        assertEquals("请至少输入10个字符", ShadowToast.getTextOfLatestToast());
        reason.setText("临时有事要退订这几天的餐");
        confirm.onClick2ConfirmSubmit(null);
        assertEquals("请阅读并同意《退订协议》", ShadowToast.getTextOfLatestToast());
        // No confirm dialog may open while the agreement is unchecked.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);

        ((CheckBox) confirm.findViewById(R.id.checkbox_agreement)).setChecked(true);
        confirm.onClick2ConfirmSubmit(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        waitUntil(() -> "退订申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
        RefundList record = ApiService.getInstance().getApiInterface()
                .getRefundRecord(User.getInstance().getToken(), new ListBody(1)).blockingFirst().result.list.get(0);
        assertEquals("待审核", record.auditStatus);
        // Submitting without photos stores an empty picture list.
        assertTrue(record.pictures.isEmpty());
    }
}
