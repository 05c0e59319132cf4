/*
 * Shows the recently played videos from the app database and lets the user clear that history or
 * open one in the video player. onCreate wires the toolbar and list, then loadVideos hands a task
 * to Anko's background executor. That task queries the DAO, stores the result in the videos field
 * and posts RecentVideosLoadedCallback to the main thread. Clearing runs the same way through
 * ClearHistoryTask and ClearHistoryDoneCallback. Those classes reach the private fields through
 * the static get and set methods, so the fields are shared between the background thread and the
 * main thread.
 */
package com.elronex.bmusic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import adapters.RecentVideosAdapter;

import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;
import com.elronex.bmusic.room.AppDatabase;
import com.elronex.bmusic.ui.audio.MusicPlayerActivity;

import entities.RecentVideo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

public final class RecentVideosActivity extends BaseActivity implements RecentVideosAdapter.VideoSelectionListener {
    /**
     * Holds the views already found by findCachedView, keyed by view id. Nothing is ever removed
     * from it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Starts as an empty list in onCreate. The background query result replaces it, and
     * RecentVideosLoadedCallback then reads it on the main thread.
     */
    private List<RecentVideo> videos;
    /**
     * Null until the first non-empty load. Each non-empty load replaces it with a new adapter.
     */
    private RecentVideosAdapter adapter;
    private AppDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_videos);

        setSupportActionBar((Toolbar) findCachedView(ViewIds.toolbar));
        if (getSupportActionBar() != null) {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            Intrinsics.checkNotNull(actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            androidx.appcompat.app.ActionBar actionBar2 = getSupportActionBar();
            Intrinsics.checkNotNull(actionBar2);
            actionBar2.setDisplayShowHomeEnabled(true);
        }

        videos = new ArrayList<>();
        // database must be assigned before loadVideos runs. The background tasks read it and raise
        // an uninitialized-property error if it is null.
        database = AppDatabase.Companion.getInstance(this);

        Toolbar toolbar = (Toolbar) findCachedView(ViewIds.toolbar);
        // Toolbar menu clicks go to handleMenuItem, which reacts only to the clear item.
        toolbar.setOnMenuItemClickListener(item -> handleMenuItem(RecentVideosActivity.this, item));

        // Assigned before loading because both main-thread callbacks show or hide this view.
        recyclerView = (RecyclerView) findCachedView(ViewIds.rvRecentVideos);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        loadVideos();
    }

    private static final boolean handleMenuItem(RecentVideosActivity activity, MenuItem it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNull(it);
        
        // Only the clear item starts work. If clearHistory throws, uiThread is never reached, so
        // the list stays on screen.
        if (it.getItemId() == R.id.clear) {
            // No exception handler is passed.
            AsyncKt.doAsync(activity, null, new ClearHistoryTask(activity));
        }
        // Returns false for every item, including clear, so the toolbar treats the click as not
        // consumed.
        return false;
    }

    private static final class ClearHistoryTask extends Lambda implements Function1 {
        private final RecentVideosActivity activity;

        /**
         * Runs on Anko's background executor. It deletes the history through the DAO, then posts
         * ClearHistoryDoneCallback to the main thread. Anko holds the activity weakly, so uiThread
         * skips the callback if the activity has already been collected.
         */
        public final void clearInBackground(AnkoAsyncContext<RecentVideosActivity> asyncContext) {
            Intrinsics.checkNotNullParameter(asyncContext, "asyncContext");
            AppDatabase database = RecentVideosActivity.getDatabase(this.activity);
            if (database == null) {
                Intrinsics.throwUninitializedPropertyAccessException("database");
                database = null;
            }
            database.getVideoDao().clearHistory();
            AsyncKt.uiThread(asyncContext, new ClearHistoryDoneCallback(this.activity));
        }

        ClearHistoryTask(RecentVideosActivity activity) {
            super(1);
            this.activity = activity;
        }

        @Override
        public Object invoke(Object p1) {
            clearInBackground((AnkoAsyncContext) p1);
            return Unit.INSTANCE;
        }
    }

    /**
     * Called only from onCreate, so the list is loaded once per activity creation.
     */
    private final void loadVideos() {
        AsyncKt.doAsync(this, null, new LoadRecentVideosTask(this));
    }

    private static final class LoadRecentVideosTask extends Lambda implements Function1 {
        private final RecentVideosActivity activity;

        public final void loadInBackground(AnkoAsyncContext<RecentVideosActivity> asyncContext) {
            Intrinsics.checkNotNullParameter(asyncContext, "asyncContext");
            AppDatabase database = RecentVideosActivity.getDatabase(this.activity);
            if (database == null) {
                Intrinsics.throwUninitializedPropertyAccessException("database");
                database = null;
            }
            // The videos field is written here, off the main thread. The callback reads it after
            // uiThread posts it.
            RecentVideosActivity.setVideos(this.activity, database.getVideoDao().getRecentVideos());
            AsyncKt.uiThread(asyncContext, new RecentVideosLoadedCallback(this.activity));
        }

        LoadRecentVideosTask(RecentVideosActivity activity) {
            super(1);
            this.activity = activity;
        }

        @Override
        public Object invoke(Object p1) {
            loadInBackground((AnkoAsyncContext) p1);
            return Unit.INSTANCE;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recentvideos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        
        // The up arrow enabled in onCreate closes this screen. The item still goes to the
        // superclass, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onVideoSelected(RecentVideo video) {
        Intrinsics.checkNotNullParameter(video, "video");
        // The open player screen, if any, is closed.
        MusicPlayerActivity.Companion.finishOpenScreen();
        // The player receives the title and URL as string extras keyed VIDEO_TITLE and VIDEO_URL.
        Intent intent = new Intent(this, YoutubeVideoPlayerActivity.class);
        intent.putExtra("VIDEO_TITLE", video.getTitle());
        intent.putExtra("VIDEO_URL", video.getUrl());
        startActivity(intent);
    }

    /**
     * These static accessors let the separate callback classes, which cannot see the private
     * fields, read and write them.
     */
    public static final RecentVideosAdapter getAdapter(RecentVideosActivity activity) {
        return activity.adapter;
    }

    public static final AppDatabase getDatabase(RecentVideosActivity activity) {
        return activity.database;
    }

    public static final List getVideos(RecentVideosActivity activity) {
        return activity.videos;
    }

    public static final RecyclerView getRecyclerView(RecentVideosActivity activity) {
        return activity.recyclerView;
    }

    public static final void setAdapter(RecentVideosActivity activity, RecentVideosAdapter recentVideosAdapter) {
        activity.adapter = recentVideosAdapter;
    }

    public static final void setVideos(RecentVideosActivity activity, List list) {
        activity.videos = list;
    }

    // Finds a view by id, remembering it for later lookups.
    public View findCachedView(int id) {
        // Misses are not stored. An id absent from the layout returns null and is looked up again
        // on every call.
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById != null) {
                map.put(id, findViewById);
                view = findViewById;
            } else {
                view = null;
            }
        }
        return view;
    }
}
