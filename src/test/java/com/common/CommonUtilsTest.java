/*
 * Exercises shared com.common helpers under Robolectric, with each test building its own
 * FeedbackActivity through host so that views and system services exist. The first test checks
 * intents and the clipboard through shadows of the activity and package manager. The second checks
 * plain date, URL and span results. The third drives touch, key and keyboard handling on widgets
 * created in code.
 */
package com.common;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.BaseMenuHolder;
import com.common.utils.CallPhoneUtils;
import com.common.utils.CopyUtils;
import com.common.utils.DateUtils;
import com.common.utils.DrawableUtil;
import com.common.utils.EditViewUtils;
import com.common.utils.ImageIntentUtils;
import com.common.utils.ImageUrlUtils;
import com.common.utils.TextViewUtils;
import com.common.widget.ScrollViewPager;
import com.common.widget.TextEditTextView;
import com.lannorex.app.AppTest;
import com.lannorex.app.ui.wo.feedback.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The com.common utilities that no screen calls yet, each on what it does. */
public class CommonUtilsTest extends AppTest {

    /** A screen of the app (AppCompat theme) to host the utilities. */
    private static Activity host() {
        // setup runs the activity through create, start and resume, so its layout, including the
        // feedback field read at the end, is in place.
        return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @Test
    public void clipboardDialAndCameraIntents() {
        Activity host = host();
        // The copied text lands in the primary clip, and a confirmation toast follows.
        CopyUtils.copy(host, "2026121712161801031");
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2026121712161801031", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("订单号已复制到剪切板", ShadowToast.getTextOfLatestToast());

        // Dialling opens the dialler with a tel URI built from the number, rather than placing the
        // call.
        CallPhoneUtils.startCallPhone(host, "4008001234");
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        assertNull(ImageIntentUtils.takePicture(host, 7));  // no camera app
        // On a device the public Pictures folder lies in external storage; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Registering an activity for the capture action makes the intent resolve. takePicture
        // then starts it for result with the given request code, returns a .jpg path, and passes a
        // content URI under the app's file provider as the output.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        String path = ImageIntentUtils.takePicture(host, 7);
        IntentForResult capture = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, capture.requestCode);
        assertTrue(path.endsWith(".jpg"));
        assertTrue(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString()
                .startsWith("content://com.lannorex.app.fileprovider/"));
    }

    @Test
    public void datesImageSizesAndColouredText() {
        // isDateOneBigger is a strict greater-than on the first date, while isDate2Bigger also
        // holds when the two are equal: with the same day twice, the first is false and the second
        // true.
        assertTrue(DateUtils.isDateOneBigger("2026-03-02", "2026-03-01"));
        assertFalse(DateUtils.isDateOneBigger("2026-03-01", "2026-03-01"));
        assertTrue(DateUtils.isDate2Bigger("2026-03-01", "2026-03-01"));
        assertFalse(DateUtils.isDate2Bigger("2026-03-02", "2026-03-01"));
        assertFalse(DateUtils.isDateOneBigger("", "2026-03-01"));  // unreadable dates: false, no crash
        assertFalse(DateUtils.isDate2Bigger("2026-03-01", "3月1日"));

        // Each size appends the same query key, with a different style name, to the URL as given.
        assertEquals("a.jpg?x-oss-process=style/thumb_small", ImageUrlUtils.getImageSmallUrl("a.jpg"));
        assertEquals("a.jpg?x-oss-process=style/thumb_middle", ImageUrlUtils.getImageMiddleUrl("a.jpg"));
        assertEquals("a.jpg?x-oss-process=style/thumb_large", ImageUrlUtils.getImageLargeUrl("a.jpg"));

        // The span starts where the target begins; the prefix before it is three characters, so
        // the span covers index 3 to the end. A target missing from the text adds no span at all.
        Spanned coloured = TextViewUtils.setSpecialTextColor("合计：￥12.00", "￥12.00", Color.RED);
        ForegroundColorSpan span = coloured.getSpans(0, coloured.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, span.getForegroundColor());
        assertEquals(3, coloured.getSpanStart(span));
        assertEquals(coloured.length(), coloured.getSpanEnd(span));
        assertEquals(0, TextViewUtils.setSpecialTextColor("合计", "￥", Color.RED).getSpans(0, 2, Object.class).length);
        TextView text = new TextView(host());
        text.setText("余额不足");
        // The TextView overload with true also sets a bold StyleSpan, starting at index 2 where
        // the target follows the two leading characters.
        TextViewUtils.setSpecialTextColor(text, "不足", Color.RED, true);
        StyleSpan bold = ((Spanned) text.getText()).getSpans(0, 4, StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(2, ((Spanned) text.getText()).getSpanStart(bold));
    }

    @Test
    public void widgetsMenuHolderAndKeyboard() {
        Activity host = host();
        // Scrolling is off until setScrollable(true); the same down event is sent before and
        // after.
        ScrollViewPager pager = new ScrollViewPager(host);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(pager.onTouchEvent(down));  // locked: the touch is swallowed
        assertFalse(pager.onInterceptTouchEvent(down));
        pager.setScrollable(true);
        assertFalse(pager.onTouchEvent(down));  // unlocked: ViewPager's own handling (no pages here)

        List<Integer> hidden = new ArrayList<>();
        // One down and one up back key together reach the hide listener once.
        TextEditTextView edit = new TextEditTextView(host);
        edit.setOnKeyBoardHideListener((code, event) -> hidden.add(code));
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, hidden.size());

        // The 20-pixel drawable sits at the right edge of a 100-pixel-wide view. The release at x
        // 90 lands on it and the one at x 30 does not, so the listener sees exactly one tap,
        // carrying that drawable.
        List<Drawable> tapped = new ArrayList<>();
        EditText search = new EditText(host);
        ColorDrawable clear = new ColorDrawable(Color.GRAY);
        clear.setBounds(0, 0, 20, 20);
        search.setCompoundDrawables(null, null, clear, null);
        search.layout(0, 0, 100, 40);
        new DrawableUtil(search, (v, drawable) -> tapped.add(drawable));
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 10, 0));
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 10, 0));
        assertEquals(1, tapped.size());
        assertEquals(clear, tapped.get(0));

        Toolbar toolbar = new Toolbar(host);
        // R here is com.common's own resource class, because the test lives in that package; the
        // feedback field at the end needs the app's R by its full name.
        toolbar.inflateMenu(R.menu.common_menu);
        BaseMenuHolder menu = new BaseMenuHolder(toolbar);
        // init with one title shows only the first item; the four-argument form with a null first
        // title hides it and shows the second.
        menu.init("保存");
        assertTrue(menu.oneItem.isVisible());
        assertEquals("保存", menu.oneItem.getTitle());
        assertFalse(menu.twoItem.isVisible());
        menu.init(null, 0, "删除", 0);
        assertFalse(menu.oneItem.isVisible());
        assertTrue(menu.twoItem.isVisible());

        EditText input = host.findViewById(com.lannorex.app.R.id.et_feedback);
        input.setText("饭菜");
        // The cursor moves after the last of the two typed characters, so the selection ends at 2.
        EditViewUtils.onMoveGuangBiao2End(input);
        assertEquals(2, input.getSelectionEnd());
        InputMethodManager keyboard = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opening focuses the field and shows the soft keyboard on the shadowed input method
        // manager; closing hides it again.
        EditViewUtils.setOpenInput(host, input);
        assertTrue(input.hasFocus());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        EditViewUtils.setCloseInput(host, input);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
