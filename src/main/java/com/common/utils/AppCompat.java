/*
 * Starts activities through ActivityCompat, optionally with a transition options bundle. Plain
 * starts pass a null bundle. One overload uses a custom slide animation. The fade and
 * shared-element variants build a scene-transition bundle on API 21 and later. Below API 21, or
 * when the Context is not an Activity, the animated overloads fall back to the plain start,
 * because a scene transition needs an Activity. The Context-taking overloads check instanceof and
 * then dispatch to the Activity overloads.
 */
package com.common.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.common.R;

/**
 * 实现兼容性Activity跳转动画,android 5.0版本以下采用默认动画跳转
 */
public class AppCompat {


    public static void startActivity(Context context, Intent intent) {
        // A null options bundle means the system's default activity transition is used.
        ActivityCompat.startActivity(context, intent, null);
    }

    public static void startActivity(Activity activity, Intent intent,int requestCode) {
        ActivityCompat.startActivityForResult(activity, intent,requestCode, null);
    }

    /**
     * Slides the new screen in from the bottom and the current one out to the top; unlike the
     * other animated overloads, this one runs without an SDK-level check.
     */
    public static void startActivityAnim(Context context, Intent intent) {
        Bundle bundle =
                ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_from_bottom, R.anim.slide_out_to_top).toBundle();
        ActivityCompat.startActivity(context, intent, bundle);
    }

    public static void startActivityAnimFade(Activity activity, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With no shared views, makeSceneTransitionAnimation only drives the window content
            // transitions of the two activities.
            ActivityCompat.startActivity(activity, intent,
                    ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            startActivity(activity, intent);
        }
    }
    public static void startActivityAnimFade(Activity activity, Intent intent,int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityCompat.startActivityForResult(activity, intent,requestCode,
                    ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            startActivity(activity, intent,requestCode);
        }
    }

    public static void startActivityAnimFade(Context context, Intent intent) {
        // A plain Context, such as an application context, cannot host a scene transition, so it
        // gets the default start.
        if (context instanceof Activity) {
            startActivityAnimFade((Activity) context, intent);
        } else {
            startActivity(context, intent);
        }
    }


    /**
     * shareElement is the transition name that the started activity's matching view must carry for
     * the shared-element animation to link the two views.
     */
    public static void startActivityAnim(Activity activity, Intent intent, View shareView, String shareElement) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityCompat.startActivity(activity, intent,
                    ActivityOptions.makeSceneTransitionAnimation(activity, shareView, shareElement).toBundle());
        } else {
            startActivity(activity, intent);
        }
    }

    public static void startActivityAnim(Context context, Intent intent, View shareView, String shareElement) {
        if (context instanceof Activity) {
            startActivityAnim((Activity) context, intent, shareView, shareElement);
        } else {
            startActivity(context, intent);
        }
    }
}
