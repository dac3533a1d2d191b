// Stand-in for the EasyRecyclerView library (com.jude.easyrecyclerview), written for this project.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An adapter over a list, with an optional footer: the "more" layout while further pages may come
 * (it asks the OnMoreListener for them when shown), the "no more" layout after stopMore().
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_MORE = -1001;
    private static final int TYPE_NO_MORE = -1002;

    private final Context context;
    private final List<T> objects;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The only footers are "more" and "no more"; the library also has headers, an error footer,
     * and pauseMore and resumeMore.
     */
    private int moreLayout;
    private OnMoreListener onMoreListener;
    private int noMoreLayout;
    private boolean noMore;
    private boolean moreRequested;

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerArrayAdapter(Context context, List<T> objects) {
        this.context = context;
        this.objects = new ArrayList<>(objects);
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    public Context getContext() {
        return context;
    }

    public void add(T object) {
        objects.add(object);
        dataChanged(false);
    }

    public void addAll(Collection<? extends T> collection) {
        objects.addAll(collection);
        dataChanged(collection.isEmpty());
    }

    public void remove(T object) {
        objects.remove(object);
        dataChanged(noMore);
    }

    public void clear() {
        objects.clear();
        dataChanged(false);
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    /** Number of data items, footer not counted. */
    public int getCount() {
        return objects.size();
    }

    /** A copy of the data. */
    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    public void setMore(@LayoutRes int layoutRes, OnMoreListener listener) {
        int footerType = getFooterType();
        moreLayout = layoutRes;
        onMoreListener = listener;
        footerChanged(footerType);
    }

    public void setNoMore(@LayoutRes int layoutRes) {
        int footerType = getFooterType();
        noMoreLayout = layoutRes;
        footerChanged(footerType);
    }

    private void footerChanged(int oldFooterType) {
        if (getFooterType() != oldFooterType) {
            notifyDataSetChanged();
        }
    }

    /** The last page has come: the "no more" footer replaces the "more" one. */
    public void stopMore() {
        dataChanged(true);
    }

    private void dataChanged(boolean noMore) {
        this.noMore = noMore;
        moreRequested = false;
        notifyDataSetChanged();
    }

    private int getFooterType() {
        if (noMore) {
            return noMoreLayout != 0 ? TYPE_NO_MORE : 0;
        }
        return onMoreListener != null && !objects.isEmpty() ? TYPE_MORE : 0;
    }

    @Override
    public int getItemCount() {
        return objects.size() + (getFooterType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < objects.size()) {
            return getViewType(position);
        }
        return getFooterType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            BaseViewHolder holder = new BaseViewHolder(parent, moreLayout);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMoreListener != null) {
                        onMoreListener.onMoreClick();
                    }
                }
            });
            return holder;
        }
        if (viewType == TYPE_NO_MORE) {
            return new BaseViewHolder(parent, noMoreLayout);
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < objects.size()) {
            holder.setData(objects.get(position));
        } else if (getFooterType() == TYPE_MORE && !moreRequested) {
            // asked once per data change; posted so the listener may change the adapter
            moreRequested = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onMoreListener != null && getFooterType() == TYPE_MORE) {
                        onMoreListener.onMoreShow();
                    }
                }
            });
        }
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }
}
