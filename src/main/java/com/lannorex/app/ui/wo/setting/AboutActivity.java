/*
 * Shows the About screen. It inflates its layout, sets the toolbar title through a ToolbarFinder
 * holder, and fills the version text view with the installed version name prefixed by V.
 */
package com.lannorex.app.ui.wo.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.VersionUtils;
import com.lannorex.app.R;

public class AboutActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The holder is not kept. Its constructor does all the work, so it must be built after
        // setContentView, or findViewById would find no views.
        new AboutHolder(this);
    }

    private class AboutHolder extends ToolbarFinder {
        private TextView tvVersion;

        AboutHolder(Activity context) {
            super(context);
            initTab(getTextView("关于我们"));
            tvVersion = (TextView) findViewById(R.id.tv_version);
            // A version name of 1.2.0 is shown as V1.2.0.
            tvVersion.setText(String.format("V%s", VersionUtils.getVersionName(context)));
        }
    }

}
