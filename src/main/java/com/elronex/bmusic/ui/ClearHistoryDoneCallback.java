/*
 * Runs on the main thread once the background history wipe has finished, switching the screen to
 * its empty state. It reaches the activity's list view through the activity's static accessor,
 * because the view field is private.
 */
package com.elronex.bmusic.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Main-thread step after the history wipe. It shows the empty-state text and hides the list; the
 * adapter and videos list keep their contents.
 */
final class ClearHistoryDoneCallback extends Lambda implements Function1 {
    /**
     * Keeps the activity it acts on. The argument later given to invoke is only checked for null
     * and is otherwise unused.
     */
    ClearHistoryDoneCallback(RecentVideosActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void onHistoryCleared(RecentVideosActivity it) {
        Intrinsics.checkNotNullParameter(it, "it");
        ((TextView) activity.findCachedView(ViewIds.tvEmptyState)).setVisibility(View.VISIBLE);
        RecyclerView recyclerView = RecentVideosActivity.getRecyclerView(activity);
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            recyclerView = null;
        }
        recyclerView.setVisibility(View.GONE);
    }

    private final RecentVideosActivity activity;

    @Override
    public Object invoke(Object p1) {
        onHistoryCleared((RecentVideosActivity) p1);
        return Unit.INSTANCE;
    }
}
