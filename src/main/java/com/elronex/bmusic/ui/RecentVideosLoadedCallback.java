/*
 * Main-thread step after the recent videos query, choosing between the empty-state text and the
 * list based on the loaded videos. For a non-empty result it builds a fresh RecentVideosAdapter
 * over that list. It stores the adapter on the activity, then installs it on the recycler view.
 * All state is read and written through the activity's static accessors.
 */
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

final class RecentVideosLoadedCallback extends Lambda implements Function1 {
    RecentVideosLoadedCallback(RecentVideosActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void onRecentVideosLoaded(RecentVideosActivity it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The background task stored this list before posting the callback, so it holds the query
        // result rather than the initial empty list.
        List videos = RecentVideosActivity.getVideos(activity);
        RecyclerView recyclerView = null;
        RecentVideosAdapter adapter = null;
        if (videos == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recentVideosList");
            videos = null;
        }
        // An empty list shows the empty-state text and hides the recycler view.
        if (videos.isEmpty()) {
            ((TextView) activity.findCachedView(ViewIds.tvEmptyState)).setVisibility(View.VISIBLE);
            RecyclerView hiddenList = RecentVideosActivity.getRecyclerView(activity);
            if (hiddenList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            } else {
                recyclerView = hiddenList;
            }
            recyclerView.setVisibility(View.GONE);
        } else {
            // A non-empty list, for example three videos, makes the list visible and hides the
            // empty-state text before the adapter is attached.
            RecyclerView shownList = RecentVideosActivity.getRecyclerView(activity);
            if (shownList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                shownList = null;
            }
            shownList.setVisibility(View.VISIBLE);
            ((TextView) activity.findCachedView(ViewIds.tvEmptyState)).setVisibility(View.GONE);
            List shownVideos = RecentVideosActivity.getVideos(activity);
            if (shownVideos == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recentVideosList");
                shownVideos = null;
            }
            // A new adapter is created on each load, with the activity passed as both its first
            // and third argument. It is stored on the activity, then read back and set on the
            // list.
            RecentVideosActivity.setAdapter(activity, new RecentVideosAdapter(activity, shownVideos, activity));
            RecyclerView filledList = RecentVideosActivity.getRecyclerView(activity);
            if (filledList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                filledList = null;
            }
            RecentVideosAdapter newAdapter = RecentVideosActivity.getAdapter(activity);
            if (newAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
            } else {
                adapter = newAdapter;
            }
            filledList.setAdapter(adapter);
        }
    }

    private final RecentVideosActivity activity;

    @Override
    public Object invoke(Object p1) {
        onRecentVideosLoaded((RecentVideosActivity) p1);
        return Unit.INSTANCE;
    }
}
