/*
 * Shows a row of dates in a RecyclerView, one view per DateData, with the week label and a
 * formatted date. Each bind picks the text colour and weight from the item's selected flag and its
 * isAble() result. A tap on an item that is available and not already selected goes to the
 * listener set through setOnClickDateListener. The adapter itself never changes isSelect.
 */
package com.lannorex.app.ui.home;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.utils.TimeUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.network.response.DateData;
import com.lannorex.app.R;

public class DateAdapter extends RecyclerArrayAdapter<DateData> {

    /**
     * Optional: until setOnClickDateListener is called this stays null and taps are ignored.
     */
    private OnClickDateListener onClickDateListener;

    DateAdapter(Context context) {
        super(context);
    }

    public void setOnClickDateListener(OnClickDateListener onClickDateListener) {
        this.onClickDateListener = onClickDateListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new DateItemHolder(parent);
    }

    private class DateItemHolder extends BaseViewHolder<DateData> {

        private TextView tvName = $(R.id.tv_name);
        private TextView tvDate = $(R.id.tv_date);

        DateItemHolder(ViewGroup parent) {
            super(parent, R.layout.item_home_date);
        }

        @Override
        public void setData(final DateData data) {
            super.setData(data);
            tvName.setText(data.week);
            // dateTime is reformatted by TimeUtils before display, while week is shown as it is.
            tvDate.setText(TimeUtils.parseString2String(data.dateTime));
            // Selection takes priority over availability, so a selected item is red and bold even
            // if isAble() is false.
            if (data.isSelect) {
                tvName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff5d5c));
                tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff5d5c));
                tvName.setTypeface(Typeface.DEFAULT_BOLD);
                tvDate.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                // Unselected items are dark when available and grey when not. Both cases reset the
                // normal typeface so a recycled holder does not keep the bold text of an earlier
                // selected item.
                if (data.isAble()) {
                    tvName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_434343));
                    tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.color_434343));
                } else {
                    tvName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_a5a5a5));
                    tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.color_a5a5a5));
                }
                tvName.setTypeface(Typeface.DEFAULT);
                tvDate.setTypeface(Typeface.DEFAULT);
            }
            // The click listener is replaced on every bind so it always refers to the item
            // currently shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current selection or an unavailable date does nothing.
                    if (!data.isSelect && data.isAble()) {
                        if (onClickDateListener != null)
                            onClickDateListener.onSelectDate(data);
                    }
                }
            });
        }
    }

    public interface OnClickDateListener {

        void onSelectDate(DateData data);
    }
}
