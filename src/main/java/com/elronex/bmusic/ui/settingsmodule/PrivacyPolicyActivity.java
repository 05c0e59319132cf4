/*
 * Shows the privacy policy layout under a toolbar whose up arrow closes the screen. onCreate sets
 * the layout, installs the toolbar as the action bar and turns on the up button.
 * onOptionsItemSelected finishes the activity on android.R.id.home. findCachedView keeps found
 * views in viewCache.
 */
package com.elronex.bmusic.ui.settingsmodule;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.ids.ViewIds;

import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyPolicyActivity extends BaseActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // The toolbar must become the action bar before getSupportActionBar can return it for the
        // settings below.
        setSupportActionBar((Toolbar) findCachedView(ViewIds.toolbar));
        if (getSupportActionBar() != null) {
            ActionBar supportActionBar = getSupportActionBar();
            Intrinsics.checkNotNull(supportActionBar);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            ActionBar supportActionBar2 = getSupportActionBar();
            Intrinsics.checkNotNull(supportActionBar2);
            supportActionBar2.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // finish() closes the screen, and the superclass still handles the item and supplies the
        // result.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    // Looks up a view by id, caching views that were found.
    public View findCachedView(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        // A null result is not stored, so an id that is not found is searched again on every call.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

}
