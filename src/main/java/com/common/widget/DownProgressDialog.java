/*
 * Shows download progress as a percentage bar and a line of megabytes done over total. Both
 * setters post to a main-thread Handler, so updates apply in the order of the calls.
 */
package com.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.R;

import java.util.Locale;

/**
 * 下载进度对话框，进度可在任意线程设置
 */
public class DownProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView tvPercent;
    private TextView tvLoading;
    private Handler handler = new Handler(Looper.getMainLooper());

    public DownProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.common_dialog_down_progress);
        progressBar = (ProgressBar) findViewById(R.id.common_down_progress);
        tvPercent = (TextView) findViewById(R.id.common_down_percent);
        tvLoading = (TextView) findViewById(R.id.common_down_loading);
    }

    public void setProgress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
                // A percent of 45 shows as 45%, since %% prints a literal sign.
                tvPercent.setText(String.format(Locale.getDefault(), "%d%%", percent));
            }
        });
    }

    public void setLoading(final long total, final long done) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Byte counts are shown in megabytes with two decimals: done 5242880 and total
                // 10485760 display as 5.00M/10.00M.
                tvLoading.setText(String.format(Locale.getDefault(), "%.2fM/%.2fM",
                        done / 1024f / 1024f, total / 1024f / 1024f));
            }
        });
    }
}
