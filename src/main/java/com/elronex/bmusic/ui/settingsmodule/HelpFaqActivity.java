/*
 * Shows a help screen with one answer text that a toggle button folds and unfolds, under a toolbar
 * whose up arrow closes the screen. onCreate installs the toolbar and attaches the toggle
 * listener. onToggleClicked flips the expanded flag and changes the arrow icon and the content
 * visibility in the same step. findCachedView keeps views it finds in viewCache, so repeated
 * clicks skip findViewById.
 */
package com.elronex.bmusic.ui.settingsmodule;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.ids.ViewIds;

import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class HelpFaqActivity extends BaseActivity {

    /**
     * Starts false, so the first click always takes the expand branch, whatever the layout shows
     * at first.
     */
    private boolean expanded;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * The flag, the icon and the visibility must change together, or the next click would pick the
     * wrong branch.
     */
    private static final void onToggleClicked(final HelpFaqActivity this$0, final View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.expanded) {
            ((ImageButton) this$0.findCachedView(ViewIds.toggleButton)).setBackgroundResource(R.drawable.ic_arrow_down_white);
            ((TextView) this$0.findCachedView(ViewIds.faqContent)).setVisibility(android.view.View.GONE);
            this$0.expanded = false;
        } else {
            ((ImageButton) this$0.findCachedView(ViewIds.toggleButton)).setBackgroundResource(R.drawable.ic_arrow_up_white);
            ((TextView) this$0.findCachedView(ViewIds.faqContent)).setVisibility(android.view.View.VISIBLE);
            this$0.expanded = true;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_faq);
        // The toolbar must become the action bar before getSupportActionBar returns it. Its up
        // arrow then reaches onOptionsItemSelected as android.R.id.home.
        setSupportActionBar((Toolbar) findCachedView(ViewIds.toolbar));
        if (getSupportActionBar() != null) {
            ActionBar supportActionBar = getSupportActionBar();
            Intrinsics.checkNotNull(supportActionBar);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            ActionBar supportActionBar2 = getSupportActionBar();
            Intrinsics.checkNotNull(supportActionBar2);
            supportActionBar2.setHomeButtonEnabled(true);
        }

        final HelpFaqActivity helpFaqActivity = this;
        ((ImageButton) helpFaqActivity.findCachedView(ViewIds.toggleButton)).setOnClickListener(view -> onToggleClicked(helpFaqActivity, view));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // finish() closes the screen, but the call still goes on to the superclass, and its result
        // is returned.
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
