/*
 * Lays out items inside a plain LinearLayout without recycling, either one per row or grouped into
 * horizontal rows of columnCount equal-width items. Subclasses supply OnCreateViewHolder. The data
 * methods only change mData; nothing appears until notifyDataSetChanged rebuilds every child view
 * and the holder list. Clicks track one selected position and report selected, unselected and
 * reselected events to the listener. The listener must be set before a rebuild for clicks to be
 * wired up.
 */
package com.common.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 把数据按 columnCount 列逐行填入 LinearLayout，notifyDataSetChanged 时重建全部子 View
 */
public abstract class BaseGroupAdapter<M> {

    private LinearLayout mLinearLayout;
    private Context mContext;
    private int columnCount;
    private float offset;
    private int dividerId;
    /**
     * -1 means nothing is selected. A rebuild does not reset it, so the selection carries over by
     * index.
     */
    private int selectPosition = -1;
    private OnViewSelectedListener onViewSelectedListener;

    private List<M> mData = new ArrayList<>();
    /**
     * The holders from the last rebuild, indexed by position. They are used to find the previously
     * selected holder.
     */
    private List<BaseViewItemHolder> holders = new ArrayList<>();

    public BaseGroupAdapter(LinearLayout linearLayout) {
        this(linearLayout, 1);
    }

    public BaseGroupAdapter(LinearLayout linearLayout, int columnCount) {
        mLinearLayout = linearLayout;
        mContext = linearLayout.getContext();
        // Column counts below 1 are treated as 1.
        this.columnCount = Math.max(columnCount, 1);
    }

    public abstract BaseViewItemHolder OnCreateViewHolder(ViewGroup parent);

    /**
     * A null collection is ignored.
     */
    public void addAll(Collection<? extends M> data) {
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void clear() {
        mData.clear();
    }

    public void remove(M m) {
        mData.remove(m);
    }

    public List<M> getData() {
        return mData;
    }

    public int getCount() {
        return mData.size();
    }

    /**
     * 屏幕宽度减去的偏移量(dp)，余下的宽度均分给每列
     */
    public void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * 列之间的分割 drawable
     */
    public void setDividerId(int dividerId) {
        this.dividerId = dividerId;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setOnViewSelectedListener(OnViewSelectedListener onViewSelectedListener) {
        this.onViewSelectedListener = onViewSelectedListener;
    }

    @SuppressWarnings("unchecked")
    public void notifyDataSetChanged() {
        mLinearLayout.removeAllViews();
        // The outer layout is forced to vertical so that rows stack.
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        setDivider(mLinearLayout);
        holders.clear();

        // Example: a 1080 px screen, a 30 dp offset at density 3 (90 px) and 3 columns give (1080
        // - 90) / 3 = 330 px per item. The int cast drops any fraction.
        int itemWidth = (int) ((mContext.getResources().getDisplayMetrics().widthPixels
                - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offset, mContext.getResources().getDisplayMetrics())) / columnCount);

        LinearLayout row = null;
        for (int i = 0; i < mData.size(); i++) {
            ViewGroup parent = mLinearLayout;
            if (columnCount > 1) {
                // A new row starts at every columnCount-th item; with 3 columns, items 0, 3 and 6
                // each start a row. The last row may be only partly filled.
                if (i % columnCount == 0) {
                    row = new LinearLayout(mContext);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    setDivider(row);
                    mLinearLayout.addView(row, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                parent = row;
            }

            final BaseViewItemHolder holder = OnCreateViewHolder(parent);
            holder.setPosition(i);
            // The listener is checked during the build, so a listener set later takes effect only
            // after another notifyDataSetChanged.
            if (onViewSelectedListener != null) {
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickHolder(holder);
                    }
                });
            }
            holder.setData(mData.get(i));
            holders.add(holder);

            // Copies the margins from the item layout's own params where possible. Otherwise the
            // item gets full width and wrap-content height.
            ViewGroup.LayoutParams lp = holder.mView.getLayoutParams();
            LinearLayout.LayoutParams params;
            if (lp instanceof LinearLayout.LayoutParams) {
                params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
            } else if (lp instanceof ViewGroup.MarginLayoutParams) {
                params = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Items inside rows get the fixed computed width; single-column items fill the width.
            params.width = columnCount > 1 ? itemWidth : ViewGroup.LayoutParams.MATCH_PARENT;
            parent.addView(holder.mView, params);
        }
    }

    private void setDivider(LinearLayout layout) {
        // A dividerId of 0, the default, means no divider is drawn.
        if (dividerId > 0) {
            layout.setDividerDrawable(ContextCompat.getDrawable(mContext, dividerId));
            layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
    }

    private void onClickHolder(BaseViewItemHolder holder) {
        int position = holder.mPosition;
        // Tapping the current selection again sends only a reselect event, with no unselect.
        if (position == selectPosition) {
            onViewSelectedListener.onViewReselected(holder);
            return;
        }
        // The bounds check skips the unselect event when the selection is -1 or is an index set
        // through setSelectPosition that has no holder.
        if (selectPosition >= 0 && selectPosition < holders.size()) {
            onViewSelectedListener.onViewUnselected(holders.get(selectPosition));
        }
        selectPosition = position;
        onViewSelectedListener.onViewSelected(holder);
    }

    public interface OnViewSelectedListener {
        void onViewSelected(BaseViewItemHolder holder);

        void onViewUnselected(BaseViewItemHolder holder);

        void onViewReselected(BaseViewItemHolder holder);
    }
}
