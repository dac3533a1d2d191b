/*
 * Puts text on the system clipboard as a plain-text clip, then shows a toast. The one-argument
 * form uses a fixed reminder saying an order number was copied.
 */
package com.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyUtils {

    public static void copy(Context context,String copyItem){
        copy(context,copyItem,"订单号已复制到剪切板");
    }
    public static void copy(Context context,String copyItem,String reminderContext){
        ClipboardManager mClipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", copyItem);
        mClipboardManager.setPrimaryClip(mClipData);
        ToastUtils.show(context,reminderContext);
    }

}
