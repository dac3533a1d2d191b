/*
 * Inflates its layout in the constructor; setMessage then fills the text line and hides it for
 * null or empty text, leaving only the indicator.
 */
package com.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

    private TextView tvMessage;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.common_dialog_progress);
        tvMessage = (TextView) findViewById(R.id.common_progress_message);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
