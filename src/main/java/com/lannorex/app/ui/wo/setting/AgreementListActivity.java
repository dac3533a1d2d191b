/*
 * Lists the legal documents and opens each one in WebViewActivity, passing a WebData pair made of
 * a title and a page address constant from BaseUrlConfig. The three click handlers differ only in
 * that pair. The holder sets the toolbar title once the layout is inflated.
 */
package com.lannorex.app.ui.wo.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.activity.WebViewActivity;
import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.network.base.BaseUrlConfig;
import com.lannorex.app.R;

public class AgreementListActivity extends BaseActivity {
    private AgreementHolder holder;

    public static Intent newIntent(Context context) {
        return new Intent(context, AgreementListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_list);
        // Built after setContentView because the toolbar lookup in ToolbarFinder needs the
        // inflated views.
        holder = new AgreementHolder(this);
    }

    /**
     * Public with a single View parameter, which is the signature Android requires for a method
     * named by a layout's android:onClick attribute. Each of the three handlers follows it.
     */
    public void onClick2Disclaimer(View view) {
        AppCompat.startActivity(this, WebViewActivity.newIntent(this,
                new WebViewActivity.WebData("免责申明", BaseUrlConfig.HTML_DISCLAIMER)));
    }

    public void onClick2AgreementUse(View view) {
        AppCompat.startActivity(this, WebViewActivity.newIntent(this,
                new WebViewActivity.WebData("用户使用协议", BaseUrlConfig.HTML_PROTOCOL)));
    }

    public void onClick2PrivacyStatement(View view) {
        AppCompat.startActivity(this, WebViewActivity.newIntent(this,
                new WebViewActivity.WebData("隐私声明", BaseUrlConfig.HTML_PRIVACY)));
    }

    /**
     * Exists only to set the toolbar title. It has no fields.
     */
    private class AgreementHolder extends ToolbarFinder {

        AgreementHolder(Activity activity) {
            super(activity);
            initTab(getTextView("法律条款"));
        }
    }

}
