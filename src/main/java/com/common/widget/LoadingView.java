/*
 * An overlay that starts in its loading state and switches between a progress view and an error
 * view with a retry button. The retry button returns to loading and then calls the refresh
 * listener. keepError is a one-shot flag that showLoading clears and only hide() consumes.
 */
package com.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.common.R;

/**
 * 盖在内容上的加载页：默认显示加载中，showError() 显示失败和重试按钮，hide() 隐藏
 * （紧跟在 showError() 之后的那次 hide() 保留失败页，等待重试）
 */
public class LoadingView extends FrameLayout {

    private View progressView;
    private View errorView;
    /**
     * True only between showError() and the next hide() or showLoading().
     */
    private boolean keepError;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_view_loading, this, true);
        progressView = findViewById(R.id.common_loading_progress);
        errorView = findViewById(R.id.common_loading_error);
        // Consumes clicks so content underneath cannot be tapped while the overlay is visible.
        setClickable(true);
        findViewById(R.id.common_loading_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to loading first also clears keepError, so the next hide() closes the
                // overlay.
                showLoading();
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
        showLoading();
    }

    /**
     * Takes the SwipeRefreshLayout listener type, so one listener can serve both a pull-to-refresh
     * and this retry button.
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    private void showLoading() {
        keepError = false;
        setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    public void showError() {
        keepError = true;
        setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    public void hide() {
        // Trace: after showError(), the first hide() keeps the error and clears the flag, and a
        // second hide() makes the view GONE.
        if (keepError) {
            keepError = false;
            return;
        }
        setVisibility(GONE);
    }
}
