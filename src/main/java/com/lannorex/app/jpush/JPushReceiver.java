/*
 * Receives JPush SDK broadcasts and dispatches on the intent action. Every broadcast first has its
 * extras written to the log by printBundle. Custom messages and received notifications go to
 * processPersonMessage, which only logs the message and the parsed extra JSON. A tapped
 * notification is routed by its extra JSON: a non-empty url opens WebViewActivity, stacked over
 * MainActivity when AppUtils.isAppNotLive is true; otherwise MainActivity is started only when
 * isAppNotLive is true. Registration, rich-push, connection-change and unknown actions are just
 * logged.
 */
package com.lannorex.app.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.common.activity.WebViewActivity;
import com.common.utils.AppUtils;
import com.common.utils.GsonUtils;
import com.lannorex.app.ui.MainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver  extends BroadcastReceiver{
    private static final String TAG = "JPush";

    /**
     * Builds the log text with one "key:..., value:..." line per extra, reading each key with a
     * matching getter: int for the notification id, boolean for the connection flag, String for
     * the rest. The extra JSON is expanded instead, one line per field, so {"title":"a","url":"b"}
     * yields two lines that both carry the EXTRA_EXTRA key.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : bundle.keySet()) {
            switch (key) {
                case JPushInterface.EXTRA_NOTIFICATION_ID://通知栏id
                    stringBuilder.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                    break;
                case JPushInterface.EXTRA_CONNECTION_CHANGE:

                    stringBuilder.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                    break;
                case JPushInterface.EXTRA_EXTRA://推送消息附加字段 server下发的数据,自定义消息内容为key-value
                    if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                        Log.i(TAG, "This message has no Extra data");
                        // continue moves on to the next bundle key, so an empty extra adds no
                        // line.
                        continue;
                    }

                    try {
                        JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                        Iterator<String> it = json.keys();

                        while (it.hasNext()) {
                            String myKey = it.next();
                            stringBuilder.append("\nkey:" + key + ", value: [" +
                                    myKey + " - " + json.optString(myKey) + "]");
                        }
                    } catch (JSONException e) {
                        // The JSONObject constructor throws before anything is appended, so
                        // malformed JSON adds no line and the loop carries on with the remaining
                        // keys.
                        Log.e(TAG, "Get message extra JSON error!");
                    }

                    break;
                default:
                    stringBuilder.append("\nkey:" + key + ", value:" + bundle.getString(key));
                    break;
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Extras are dumped before the action check, so even a broadcast with no action is logged.
        Log.d(TAG, "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        String action = intent.getAction();
        // Switching on a null String throws NullPointerException, so a broadcast with no action
        // ends here.
        if(TextUtils.isEmpty(action)){
            return;
        }
        switch (action) {
            case JPushInterface.ACTION_REGISTRATION_ID:

                // The registration id is only logged; nothing here stores it.
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.d(TAG, "[JPushReceiver] 接收Registration Id : " + regId);
                break;
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                Log.d(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                processPersonMessage(context, bundle);
                break;
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                processPersonMessage(context, bundle);
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                Log.d(TAG, "[JPushReceiver] 用户点击打开了通知");

                String extras=bundle.getString(JPushInterface.EXTRA_EXTRA);
                // The tap is routed from the extra JSON; a null result skips straight to the
                // MainActivity launch below.
                JPushData  extrasMsg=GsonUtils.getInstance().fromJson(extras,JPushData.class);
                if(extrasMsg!=null) {
                    // A non-empty url opens that page with the push title and url; the break at
                    // the end of this block skips the later MainActivity launch.
                    if (extrasMsg.url != null&&(!TextUtils.isEmpty(extrasMsg.url) )) {

                        Intent webIntent = WebViewActivity.newIntent(context, new WebViewActivity.WebData(extrasMsg.title, extrasMsg.url));
                        // NEW_TASK is required because a receiver context is not an activity;
                        // CLEAR_TOP removes any activities above an existing instance.
                        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // When isAppNotLive is true, startActivities places MainActivity, carrying
                        // the push extras, beneath the web page, so backing out of the page lands
                        // on the main screen instead of leaving the app.
                        if (AppUtils.isAppNotLive(context)) {
                            Intent intent2 = new Intent(context, MainActivity.class);
                            intent2.putExtras(bundle);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivities(new Intent[]{intent2, webIntent});
                        } else {
                            context.startActivity(webIntent);
                        }
                        break;

                    }

                    if (AppUtils.isAppNotLive(context)) {
                        Intent mainIntent = MainActivity.newIntent(context);
                        mainIntent.putExtras(bundle);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    }
                }
                // Reached when there is no url or no parsed extra: MainActivity is started with
                // the push extras only when isAppNotLive is true; otherwise the app is left as it
                // is.
                if (AppUtils.isAppNotLive(context)) {
                    Intent mainIntent = MainActivity.newIntent(context);
                    mainIntent.putExtras(bundle);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(mainIntent);
                }
                break;
            case JPushInterface.ACTION_RICHPUSH_CALLBACK:
                Log.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

                break;
            case JPushInterface.ACTION_CONNECTION_CHANGE:
                // A missing flag defaults to false, so it is reported as disconnected.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
                break;
            default:
                Log.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
                break;
        }

    }

    /**
     * Logs the message text and the raw extra JSON; when the extra is non-empty, it parses it into
     * JPushData and logs all four fields. Nothing is stored or shown, so message and notification
     * broadcasts both end in logging only.
     */
    private void processPersonMessage(Context context, Bundle bundle) {
        String message=bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras=bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.e(TAG, "message----------》"+message );
        Log.e(TAG, "extras----------------->" + extras);
        if(!TextUtils.isEmpty(extras)){
            String extrasMsg=bundle.getString(JPushInterface.EXTRA_EXTRA);
            JPushData  jPushData=GsonUtils.getInstance().fromJson(extrasMsg,JPushData.class);
            Log.e(TAG, "processPersonMessage: content :"+jPushData.content);
            Log.e(TAG, "processPersonMessage: title :"+jPushData.title);
            Log.e(TAG, "processPersonMessage: url :"+jPushData.url);
            Log.e(TAG, "processPersonMessage: type :"+jPushData.type);
        }



    }






}
