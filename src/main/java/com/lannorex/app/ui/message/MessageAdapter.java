/*
 * Binds messages to list rows, showing a red dot and darker text for unread items. Tapping an
 * unread row marks it read on the server, using either the notice call or the general message call
 * depending on the type given at construction. On success it posts a RedNumEvent, sets the item as
 * read and repaints the row. Tapping a row of type 2 also opens its detail page by id.
 * setMessageInterface must be called before any unread row is tapped, because postRead calls it.
 */
package com.lannorex.app.ui.message;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.activity.WebViewActivity;
import com.common.utils.AppCompat;
import com.common.utils.DialogUtils;
import com.common.widget.CustomProgressDialog;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.network.base.BaseObserver;
import com.network.base.BaseUrlConfig;
import com.network.response.Message;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.event.RedNumEvent;
import com.lannorex.app.interfaces.MessageInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class MessageAdapter extends RecyclerArrayAdapter<Message> {
    private MessageInterface messageInterface;

    public void setMessageInterface(MessageInterface messageInterface) {
        this.messageInterface = messageInterface;
    }

    /**
     * Chosen by the caller at construction. The value 2 selects notice behaviour in both the click
     * handler and postRead; any other value selects the general message path.
     */
    private int type;

    public MessageAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageItemHolder(parent);
    }

    private class MessageItemHolder extends BaseViewHolder<Message> {
        private ImageView ivRedDot;
        private TextView tvContent, tvTime;

        MessageItemHolder(ViewGroup parent) {
            super(parent, R.layout.item_message);
            ivRedDot = $(R.id.iv_red_dot);
            tvContent = $(R.id.tv_content);
            tvTime = $(R.id.tv_time);
        }


        /**
         * The one place that paints read state. It is used both when binding and after a
         * successful read call, so the two look the same.
         */
        void setContentColor(boolean read) {
            ivRedDot.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
            tvContent.setTextColor(ContextCompat.getColor(getContext(), read ? R.color.color_9b9b9b : R.color.color_434343));
        }

        @Override
        public void setData(final Message data) {
            super.setData(data);
            tvContent.setText(data.title);
            tvTime.setText(data.date);
            setContentColor(data.isRead());
            // The listener is replaced on every bind, so it refers to the Message currently shown
            // in this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!data.isRead()) {
                        postRead(MessageItemHolder.this, data);
                    }
                    //公告
                    if (type == 2) {
                        AppCompat.startActivity(getContext(), WebViewActivity.newIntent(getContext(), new WebViewActivity.WebData("公告详情", BaseUrlConfig.HTML_NOTICE + data.id)));
                    }
                }
            });
        }


    }

    /**
     * Exactly one of the two requests runs, chosen by type, and both use the same progress dialog
     * passed to BaseObserver.
     */
    private void postRead(final MessageItemHolder holder, final Message data) {
        CustomProgressDialog dialog = DialogUtils.create(getContext());
        if (type == 2) {
            ApiService.getInstance()
                    .getApiInterface()
                    .postReadNoticeMessage(User.getInstance().getToken(), data.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(getContext(), dialog) {
                        @Override
                        public void onSuccess(Object o) {
                            EventBus.getDefault().post(new RedNumEvent());
                            // The local item is updated only after the server confirms, so a
                            // failed call leaves the row unread and it can be tapped again.
                            data.read = "Y";
                            holder.setContentColor(true);
                        }
                    });
        }

        if (type != 2) ApiService.getInstance() // a notice is read through its own call above
                .getApiInterface()
                .postReadMessage(User.getInstance().getToken(), data.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(getContext(), dialog) {
                    @Override
                    public void onSuccess(Object o) {
                        EventBus.getDefault().post(new RedNumEvent());
                        data.read = "Y";
                        holder.setContentColor(true);
                    }
                });
        // Runs right after the request is subscribed, not in onSuccess, so the count is requested
        // before the read call has completed.
        messageInterface.getMEsssageNum();
    }
}
