/*
 * An EditText that reports the Back key to a listener before the input method handles it, so
 * callers can react when the soft keyboard is dismissed with Back.
 */
package com.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class TextEditTextView extends AppCompatEditText {


    public TextEditTextView(Context context) {
        super(context);
    }

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of Back triggers the callback; the press goes straight to super.
        // Returning false leaves the event unconsumed, so the input method still handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event);
            if (onKeyBoardHideListener != null) {
                onKeyBoardHideListener.onKeyHide(keyCode, event);//隐藏键盘
            }
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Package-private and null until set; while it is null the Back release is still passed on,
     * just without a callback.
     */
    OnKeyBoardHideListener onKeyBoardHideListener;
    public interface OnKeyBoardHideListener{
        void onKeyHide(int keyCode, KeyEvent event);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener l){
        this.onKeyBoardHideListener=l;
    }
}
