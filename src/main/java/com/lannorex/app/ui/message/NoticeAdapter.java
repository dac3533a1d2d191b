/*
 * Binds notices to rows using the same row layout as message items, and always hides the red dot
 * because this binding never reads a read flag. Tapping any row opens the notice web page. The
 * constructor is package-private, so only classes in this package can create the adapter.
 */
package com.lannorex.app.ui.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.activity.WebViewActivity;
import com.common.utils.AppCompat;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.network.base.BaseUrlConfig;
import com.network.response.Notice;
import com.lannorex.app.R;

public class NoticeAdapter extends RecyclerArrayAdapter<Notice> {


    NoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageItemHolder(parent);
    }

    private class MessageItemHolder extends BaseViewHolder<Notice> {
        private ImageView ivRedDot;
        private TextView tvContent, tvTime;

        MessageItemHolder(ViewGroup parent) {
            super(parent, R.layout.item_message);
            ivRedDot = $(R.id.iv_red_dot);
            tvContent = $(R.id.tv_content);
            tvTime = $(R.id.tv_time);
        }

        @Override
        public void setData(final Notice data) {
            super.setData(data);
            // Hidden every time because the shared item_message layout contains the dot that
            // MessageAdapter uses to mark unread items.
            ivRedDot.setVisibility(View.INVISIBLE);
            tvContent.setText(data.title);
            tvTime.setText(data.date);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens BaseUrlConfig.HTML_NOTICE as it is, with no notice id appended, so
                    // every row leads to the same address.
                    AppCompat.startActivity(getContext(), WebViewActivity.newIntent(getContext(), new WebViewActivity.WebData("公告详情", BaseUrlConfig.HTML_NOTICE)));
                }
            });
        }
    }
}
