/*
 * Opens the dialer with the number prefilled via ACTION_DIAL, so no call is placed, and NEW_TASK
 * allows starting from a non-Activity context.
 */
package com.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallPhoneUtils {

    //拨打电话（打开拨号界面）

    public static void startCallPhone(Context context, String phone) {

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

    }




}
