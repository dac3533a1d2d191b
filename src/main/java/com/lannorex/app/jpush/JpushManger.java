/*
 * Tags this device for push delivery and clears those tags. bindingJPush sets two tags built from
 * the phone number and school id, and unBindingJPush sets an empty tag set; both report back
 * through TagAliasCallbackImpl. The callback logs the outcome and, for result code 6002 on a bind,
 * posts the same bind again 10 seconds later, which repeats for as long as 6002 keeps coming back.
 */
package com.lannorex.app.jpush;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.orhanobut.logger.Logger;
import com.lannorex.app.interfaces.RedNumInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * 极光推送管理类
 */

public class JpushManger {
    private static final String TAG = "JpushManger";
    private RedNumInterface redNum;
    private static String registrationID;
    public JpushManger(RedNumInterface redNum){
        this.redNum=redNum;
    }

    /**
     * 绑定推送
     *
     * @param context
     * @param schoolId
     * @param tel
     */
    public static void bindingJPush(Context context, String schoolId, String tel) {
        Log.e(TAG, "bindingJPush: schoolId :"+schoolId+"   tel :"+tel );
        // Example: schoolId "12" and tel "555" give the tags {"555", "school_12"}; empty stored
        // values give {"", "school_"}.
        Set<String> sets = new HashSet<>();
        sets.add(tel);
        sets.add("school_" + schoolId);

        JPushInterface.setTags(context, sets, new TagAliasCallbackImpl(context, schoolId, tel));

        Log.e(TAG, "bindingJPush: "+sets.toString() );
    }

    public static void unBindingJPush(Context context) {
        // The empty schoolId makes the callback report an unbind and never schedule a retry.
        JPushInterface.setTags(context, new HashSet<String>(), new TagAliasCallbackImpl(context, "", ""));
    }

    /**
     * Keeps the bind arguments so a retry can call bindingJPush with exactly the same values.
     */
    private static class TagAliasCallbackImpl implements TagAliasCallback {

        private Context context;
        private String schoolId;
        private String tel;

        public TagAliasCallbackImpl(Context context, String schoolId, String tel) {
            this.context = context;
            this.schoolId = schoolId;
            this.tel = tel;
        }

        @Override
        public void gotResult(int code, String s, Set<String> set) {
            Logger.d("推送绑定结果->" + code);
            if (code == 0) {
                Logger.d(TextUtils.isEmpty(schoolId) ? "推送解除成功" : "推送绑定成功");
            }
            //超时后10秒重新绑定
            if (code == 6002 && !TextUtils.isEmpty(schoolId)) {
                try {
                    // new Handler() needs a Looper on the calling thread; without one it throws,
                    // the catch prints the error and no retry is scheduled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("推送绑定超时后10秒后重新绑定->");
                            JpushManger.bindingJPush(context, schoolId, tel);
                        }
                    }, 10000);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }


    }

}
