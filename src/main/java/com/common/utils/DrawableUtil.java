/*
 * Turns taps on an EditText's right compound drawable into a callback. The constructor stores the
 * view and listener, then installs a touch listener. On finger up, that listener checks whether
 * the touch x lies in a strip at the view's right edge as wide as the right drawable.
 */
package com.common.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Description:EditText右边图片点击事件
 */

public class DrawableUtil {


    private final int RIGHT = 2;
    private EditText mTextView;
    private OnDrawableListener listener;

    public DrawableUtil(EditText mTextView, OnDrawableListener listener) {
        this.mTextView = mTextView;
        this.listener = listener;

        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    // Index 2 of getCompoundDrawables is the right drawable, in the order left,
                    // top, right, bottom.
                    Drawable rightDrawable = mTextView.getCompoundDrawables()[RIGHT];

                    if (rightDrawable != null
                            && event.getX() >= (mTextView.getWidth() - rightDrawable.getBounds().width())) {

                        listener.onRight(v, rightDrawable);
                        return true;
                    }
                }
                return false;
            }
        };
        mTextView.setOnTouchListener(touchListener);
    }


    /**
     * Description:右侧图片点击回调
     */
    public interface OnDrawableListener {
        void onRight(View v, Drawable drawable);
    }

}
