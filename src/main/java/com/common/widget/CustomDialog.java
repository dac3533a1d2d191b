/*
 * A two-button confirmation dialog built through its Builder; the private constructor makes
 * create() the only way to get one. create() inflates the layout, hides an empty title or message,
 * and wires confirm to the optional listener followed by dismissal. Cancel only dismisses. The
 * dialog is returned without being shown.
 */
package com.common.widget;

import android.content.Context;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.common.R;

public class CustomDialog extends Dialog {

    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public interface OnClickListener {
        /**
         * Receives the dialog and the clicked confirm view; the dialog is dismissed right after
         * this returns.
         */
        void onClick(CustomDialog dialog, View view);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private boolean messageLeft;
        private OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 内容左对齐（默认居中）
         */
        public Builder setMessageLeft(boolean messageLeft) {
            this.messageLeft = messageLeft;
            return this;
        }

        public Builder setConfirmListener(OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Title, message and alignment are copied into the views here, so later builder calls do
         * not reach a created dialog; the confirm listener field, by contrast, is read at click
         * time.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.common_dialog_custom);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.common_dialog_title);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.common_dialog_message);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.common_dialog_cancel);
            TextView tvConfirm = (TextView) dialog.findViewById(R.id.common_dialog_confirm);

            // Empty or null text hides the view, so its space collapses.
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            tvTitle.setText(title);
            tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            tvMessage.setText(message);
            tvMessage.setGravity(messageLeft ? Gravity.START : Gravity.CENTER);

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, v);
                    }
                    // Dismissal follows the callback whether or not a listener was set.
                    dialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel reports nothing to the caller.
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
