/*
 * Keyboard and cursor helpers for an EditText. They hide the soft keyboard by the view's window
 * token, show it after making the view focusable and focused, and move the cursor to the end of
 * the text.
 */
package com.common.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditViewUtils {

    public static void setCloseInput(Context context, EditText et_content) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    public static void setOpenInput(Context context, EditText et_content) {
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        // showSoftInput acts on the focused view, so focus is requested first.
        et_content.requestFocus();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); //显示软键盘
        imm.showSoftInput(et_content, 0);
    }

    public static void onMoveGuangBiao2End(EditText et_content) {   //移动光标到最后
        Editable inputContent = et_content.getEditableText(); // 获取输入框中的文字
        Selection.setSelection(inputContent, inputContent.length());   //将光标移至文字末尾
    }
}
