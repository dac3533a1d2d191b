/*
 * Opens a web page in a WebView under a toolbar title; both the title and the address come from a
 * parcelable WebData passed through newIntent. The holder sets up the toolbar and the WebView in
 * onCreate. The back and destroy handling both reach into holder.webView, so the holder must exist
 * for the whole life of the activity. Back walks through the page history before it leaves the
 * screen.
 */
package com.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.R;
import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;

/**
 * 网页：标题栏显示标题，WebView 加载地址
 */
public class WebViewActivity extends BaseActivity {

    private WebViewHolder holder;

    public static Intent newIntent(Context context, WebData data) {
        return new Intent(context, WebViewActivity.class).putExtra("intent_data_key", data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_web_view);
        // The extra must be present, because WebViewHolder reads data.title and data.url without a
        // null check.
        WebData data = getIntent().getParcelableExtra("intent_data_key");
        holder = new WebViewHolder(this, data);
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the previous page in the WebView history, and closes the activity
        // only when there is none.
        if (holder.webView.canGoBack()) {
            holder.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the superclass teardown. holder was set in onCreate.
        holder.webView.destroy();
        super.onDestroy();
    }

    private class WebViewHolder extends ToolbarFinder {
        private WebView webView;

        @SuppressLint("SetJavaScriptEnabled")
        WebViewHolder(Activity activity, WebData data) {
            super(activity);
            initTab(getTextView(data.title));
            webView = findViewById(R.id.webView);
            WebSettings settings = webView.getSettings();
            // JavaScript and DOM storage are enabled so script-driven pages work. Wide viewport
            // plus overview mode opens the page zoomed out to the screen width.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(data.url);
        }
    }

    public static class WebData implements Parcelable {
        public String title;
        public String url;

        public WebData(String title, String url) {
            this.title = title;
            this.url = url;
        }

        /**
         * Reads the fields in the same order that writeToParcel writes them; the two methods must
         * stay in step.
         */
        protected WebData(Parcel in) {
            title = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires this creator, and getParcelableExtra uses it to rebuild WebData from
         * the Intent.
         */
        public static final Creator<WebData> CREATOR = new Creator<WebData>() {
            @Override
            public WebData createFromParcel(Parcel in) {
                return new WebData(in);
            }

            @Override
            public WebData[] newArray(int size) {
                return new WebData[size];
            }
        };
    }
}
