/*
 * Sets activity_about_us as the content, installs its toolbar as the support action bar, and
 * closes the screen when the toolbar's home item is tapped.
 */
package com.elronex.bmusic.ui.settingsmodule;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;

/**
 * Shows the about-us text with an up arrow in the toolbar. Started from SettingsActivity.
 */
public final class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null, so the up arrow is set only when an action bar
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Runs after finish() as well, so the return value is always whatever the superclass
        // reports.
        return super.onOptionsItemSelected(item);
    }
}
