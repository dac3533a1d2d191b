/*
 * Builds loading dialogs and shows each one at once. The ProgressDialog overloads funnel into the
 * full create, which applies style, message and cancelability, and sets title, icon and cancel
 * listener only when they are given. The CustomProgressDialog and DownProgressDialog factories use
 * the Dialog style, stay cancelable by the back key, and differ only in whether outside touches
 * dismiss them. Each method returns the shown dialog, so the caller must dismiss it.
 */
package com.common.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.common.R;
import com.common.widget.CustomProgressDialog;
import com.common.widget.DownProgressDialog;

public class DialogUtils {

    public static ProgressDialog create(Context context, String msg) {
        // A null title and icon -1 are skipped by the checks in the full create, leaving just a
        // spinner and the message.
        return create(context, ProgressDialog.STYLE_SPINNER, msg,null, -1,true, null);
    }
    public static ProgressDialog create(Context context, String msg,DialogInterface.OnCancelListener onCancelListener) {
        return create(context, ProgressDialog.STYLE_SPINNER, msg,null, -1,true, onCancelListener);
    }
    public static CustomProgressDialog create(Context context,boolean isCancel, String msg) {
        CustomProgressDialog progress = new CustomProgressDialog(context,R.style.Dialog);
        progress.setMessage(msg);
        // Back always cancels this dialog; isCancel only decides whether a touch outside dismisses
        // it.
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(isCancel);
        progress.show();
        return progress;
    }
    public static CustomProgressDialog create(Context context) {
        CustomProgressDialog progress = new CustomProgressDialog(context,R.style.Dialog);
        progress.setMessage(context.getString(R.string.waiting_loading));
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);
       progress. show();
        return progress;
    }

    public static DownProgressDialog createDown(Context context) {
        DownProgressDialog progress = new DownProgressDialog(context,R.style.Dialog);
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);
        progress. show();
        return progress;
    }



    public  static ProgressDialog create(Context c, int style, String message, String title, int icon,boolean isCancel,
                                         DialogInterface.OnCancelListener listener) {
        ProgressDialog dialog = new ProgressDialog(c);
        dialog.setProgressStyle(style);
        dialog.setMessage(message);
        dialog.setIndeterminate(false);
        dialog.setCancelable(isCancel);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        // Only positive resource ids are applied, so -1 or 0 means no icon.
        if (icon > 0) {
            dialog.setIcon(icon);
        }

        if (listener != null) {
            dialog.setOnCancelListener(listener);
        }
        dialog.show();
        return dialog;
    }

}
