/*
 * Shows a row of meal types as checkable text cells inside a LinearLayout, built on
 * BaseGroupAdapter with one DateItemHolder per item. In selectable mode a tap flips the cell's
 * checked state, copies it into the bound MealType's isSelect field and then calls the listener.
 * Otherwise every cell is shown checked and taps do nothing. setCanChoose is read when a cell is
 * bound, so callers set it before the data is bound.
 */
package com.lannorex.app.ui.home.trusteeship;

import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.adapter.BaseGroupAdapter;
import com.common.adapter.BaseViewItemHolder;
import com.network.response.MealType;
import com.lannorex.app.R;

public class DateAdapter extends BaseGroupAdapter<MealType> {

    private OnClickChangeDateListener onClickChangeDateListener;
    private boolean isCanChoose = true;

    public void setOnClickChangeDateListener(OnClickChangeDateListener onClickChangeDateListener) {
        this.onClickChangeDateListener = onClickChangeDateListener;
    }

    /**
     * Preset used by both trusteeship screens: 7 is passed where the other constructor takes a
     * column count, plus a fixed offset and a divider drawable.
     */
    public DateAdapter(LinearLayout linearLayout) {
        super(linearLayout, 7);
        setOffset(90f);
        setDividerId(R.drawable.shape_divider_h_10_tran);
    }

    public DateAdapter(LinearLayout linearLayout, int columnCount) {
        super(linearLayout, columnCount);
    }

    @Override
    public BaseViewItemHolder OnCreateViewHolder(ViewGroup parent) {
        return new DateItemHolder(parent);
    }

    /**
     * Binds one MealType to an AppCompatCheckedTextView inflated from item_date.
     */
    private class DateItemHolder extends BaseViewItemHolder<MealType> {

        private AppCompatCheckedTextView tvDate;

        DateItemHolder(ViewGroup parent) {
            super(parent, R.layout.item_date);
            tvDate = (AppCompatCheckedTextView) findViewById(R.id.tv_date);
        }

        @Override
        public void setData(final MealType data) {
            super.setData(data);

            tvDate.setText(data.mealTypeName);

            // In read-only mode isSelect is ignored, so a list of already chosen meal types shows
            // as all checked.
            if (!isCanChoose) {

                tvDate.setChecked(true);
            } else {

                tvDate.setChecked(data.isSelect);
            }

            // The listener is set on each bind and captures the current data, so a reused holder
            // always acts on the item it last bound.
            tvDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isCanChoose) {

                        // The new state is written into the model object itself, so anyone reading
                        // the adapter's data later sees the current selection.
                        tvDate.setChecked(!tvDate.isChecked());

                        data.isSelect = tvDate.isChecked();

                        // The listener runs only after isSelect is updated, so it can branch on
                        // that flag to tell a select from a deselect.
                        if (onClickChangeDateListener != null) {

                            onClickChangeDateListener.onClickChange(data);
                        }
                    }
                }
            });
        }
    }

    public void setCanChoose(boolean canChoose) {

        isCanChoose = canChoose;
    }

    public interface OnClickChangeDateListener {

        void onClickChange(MealType mealType);
    }
}
