/*
 * Exercises the refund record screen reached from the Me tab. The first test creates a refund with
 * three proof photos and checks that only the pending record offers a cancel button. It cancels
 * that record through the confirm dialog, then opens the record's details and the full-screen
 * viewer for its photos. The second test files nine refunds, pages the list from ten rows to
 * eleven, and cancels the pending row. It then checks that no id repeats and that the matching
 * record reads as cancelled.
 */
package com.lannorex.app.book;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.activity.BigImagesActivity;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lannorex.app.AppTest;
import com.lannorex.app.R;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.wo.refund.RefundRecordActivity;
import com.lannorex.app.ui.wo.refund.RefundRecordDetailsActivity;
import com.network.response.RefundList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Refund records from the Me tab, cancelling a pending one, details and proof photos. */
public class RefundRecordTest extends AppTest {

    /**
     * Used both as the reason text when filing refunds and to find that refund's row on screen.
     */
    private static final String REASON = "孩子那天请假在家，申请退订午餐";

    /**
     * The caller must log in first. The method selects tab index 4, clicks the refund record
     * entry, and builds the record screen from the intent taken off the main activity's started
     * queue.
     */
    static RefundRecordActivity openRecords() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).select();
        waitUntil(() -> main.findViewById(R.id.tv_exit_record) != null);
        main.findViewById(R.id.tv_exit_record).performClick();
        return Robolectric.buildActivity(RefundRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void recordsCancelAPendingRefundAndShowProofPhotosFullScreen() {
        login();
        // The 3 matches the three proof thumbnails expected in the details screen below.
        Book.refund("宫保鸡丁饭", REASON, 3);
        RefundRecordActivity records = openRecords();
        View screen = records.getWindow().getDecorView();
        waitUntil(() -> Book.text(screen, "待审核") != null && Book.text(screen, REASON) != null);

        View pending = Book.item(Book.text(screen, "待审核"));
        assertEquals("only a pending refund can be cancelled", View.GONE,
                Book.item(Book.text(screen, REASON)).findViewById(R.id.cancel_refund_btn).getVisibility());
        pending.findViewById(R.id.cancel_refund_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        // Both conditions are needed, because the cancelled status appearing alone would not prove
        // that the pending row changed.
        waitUntil(() -> Book.text(screen, "已取消") != null && Book.text(screen, "待审核") == null);

        Book.item(Book.text(screen, REASON)).performClick();
        Intent intent = shadowOf(records).getNextStartedActivity();
        RefundRecordDetailsActivity details = Robolectric.buildActivity(RefundRecordDetailsActivity.class, intent).setup().get();
        RecyclerView proofs = details.findViewById(R.id.grid_proof);
        waitUntil(() -> proofs.getChildCount() == 3 && Book.text(details.getWindow().getDecorView(), "宫保鸡丁饭") != null);
        assertEquals("￥14.00", ((TextView) details.findViewById(R.id.tv_price)).getText().toString());

        // Clicks the second thumbnail. The viewer receives all three paths, and its indicator
        // reads the one-based position over the total, here 2/3.
        proofs.getChildAt(1).findViewById(R.id.proof_imgs).performClick();
        Intent viewer = shadowOf(details).getNextStartedActivity();
        assertEquals(3, viewer.getStringArrayListExtra("intent_data_key").size());
        BigImagesActivity big = Robolectric.buildActivity(BigImagesActivity.class, viewer).setup().get();
        assertEquals("2/3", ((TextView) big.findViewById(R.id.tv_indicator)).getText().toString());
    }

    @Test
    public void cancelAfterPagingShowsTheNewStatusWithoutDuplicates() {
        login();
        Book.bookLunches(2);
        for (String meal : new String[]{"红烧鸡腿饭", "番茄牛腩饭", "鱼香肉丝饭", "宫保鸡丁饭", "清蒸鱼块饭", "土豆烧排骨饭",
                "麻婆豆腐饭", "宫保鸡丁饭", "小米粥配鸡蛋"}) {
            Book.refund(meal, REASON, 1);
        }
        RefundRecordActivity records = openRecords();
        View screen = records.getWindow().getDecorView();
        RecyclerArrayAdapter<?> adapter = Book.adapter(screen);
        // Ten rows fill the first page. Scrolling to the last row loads the next page, which
        // brings the count to eleven.
        waitUntil(() -> adapter.getCount() == 10);
        Book.find(screen, RecyclerView.class).scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getCount() == 11 && Book.text(screen, "待审核") != null);

        Book.item(Book.text(screen, "待审核")).findViewById(R.id.cancel_refund_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        run(Duration.ofSeconds(2));
        List<Integer> ids = new ArrayList<>();
        String pending = null;
        for (Object row : adapter.getAllData()) {
            RefundList refund = (RefundList) row;
            assertFalse("row shown twice: " + refund.applyReason, ids.contains(refund.id));
            ids.add(refund.id);
            // The value holds the audit status of the record whose reason starts with this prefix,
            // and stays null if no such row exists, which fails the final check.
            if (refund.applyReason.startsWith("临时有事")) {
                pending = refund.auditStatus;
            }
        }
        assertEquals("已取消", pending);
    }
}
