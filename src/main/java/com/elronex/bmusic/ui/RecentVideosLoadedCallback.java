package com.elronex.bmusic.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import adapters.RecentVideosAdapter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Main-thread step after LoadRecentVideosTask. It shows either the list or the empty-state text,
 * never both.
 */
final class RecentVideosLoadedCallback extends Lambda implements Function1 {
    RecentVideosLoadedCallback(RecentVideosActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void onRecentVideosLoaded(RecentVideosActivity it) {
        // The argument is only checked; all state is read through the stored activity.
        Intrinsics.checkNotNullParameter(it, "it");
        List access$getVideos$p = RecentVideosActivity.access$getVideos$p(activity);
        RecyclerView recyclerView = null;
        RecentVideosAdapter adapter = null;
        if (access$getVideos$p == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recentVideosList");
            access$getVideos$p = null;
        }
        // An empty list shows the empty-state text and hides the recycler view.
        if (access$getVideos$p.isEmpty()) {
            ((TextView) activity.findCachedView(ViewIds.tvEmptyState)).setVisibility(View.VISIBLE);
            RecyclerView access$getRecyclerView$p = RecentVideosActivity.access$getRecyclerView$p(activity);
            if (access$getRecyclerView$p == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            } else {
                recyclerView = access$getRecyclerView$p;
            }
            recyclerView.setVisibility(View.GONE);
        } else {
            RecyclerView access$getRecyclerView$p2 = RecentVideosActivity.access$getRecyclerView$p(activity);
            if (access$getRecyclerView$p2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                access$getRecyclerView$p2 = null;
            }
            // This is the opposite of the empty branch: the recycler is visible and the
            // empty-state text is gone.
            access$getRecyclerView$p2.setVisibility(View.VISIBLE);
            ((TextView) activity.findCachedView(ViewIds.tvEmptyState)).setVisibility(View.GONE);
            RecentVideosActivity recentVideosActivity = activity;
            List access$getVideos$p2 = RecentVideosActivity.access$getVideos$p(recentVideosActivity);
            if (access$getVideos$p2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recentVideosList");
                access$getVideos$p2 = null;
            }
            RecentVideosActivity recentVideosActivity2 = activity;
            // A fresh adapter is built on each load, with the activity passed as both first and
            // third argument.
            RecentVideosActivity.access$setAdapter$p(recentVideosActivity, new RecentVideosAdapter(recentVideosActivity, access$getVideos$p2, recentVideosActivity2));
            RecyclerView access$getRecyclerView$p3 = RecentVideosActivity.access$getRecyclerView$p(activity);
            if (access$getRecyclerView$p3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                access$getRecyclerView$p3 = null;
            }
            RecentVideosAdapter access$getAdapter$p = RecentVideosActivity.access$getAdapter$p(activity);
            if (access$getAdapter$p == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
            } else {
                adapter = access$getAdapter$p;
            }
            access$getRecyclerView$p3.setAdapter(adapter);
        }
    }

    private final RecentVideosActivity activity;

    @Override
    public Object invoke(Object p1) {
        onRecentVideosLoaded((RecentVideosActivity) p1);
        return Unit.INSTANCE;
    }
}
