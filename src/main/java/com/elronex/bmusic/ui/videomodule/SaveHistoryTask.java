/*
 * Builds a RecentVideo from the activity's current video fields and player position and inserts it
 * through the video DAO. It serves as the body of an Anko doAsync block, so the database write
 * runs on a background thread, and it reads the activity through static accessors at the moment it
 * runs.
 */
package com.elronex.bmusic.ui.videomodule;

import com.elronex.bmusic.room.AppDatabase;

import entities.RecentVideo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AnkoAsyncContext;

/**
 * Inserts the current video into the recent-video table. It is created by PlaybackEventHandler.onPlaying.
 */
final class SaveHistoryTask extends Lambda implements Function1 {
    final YouTubeActivity activity;

    @Override
    public Object invoke(Object o) {
        execute((AnkoAsyncContext) o);
        return Unit.INSTANCE;
    }

    public final void execute(AnkoAsyncContext<YouTubeActivity.PlaybackEventHandler> it) {
        AppDatabase recentVideoDB = AppDatabase.Companion.getDatabase(activity);
        RecentVideo item = new RecentVideo();

        item.setDurationSeconds(YouTubeActivity.getYouTubePlayer(activity).getCurrentTimeMillis());
        item.setVideoUrl(YouTubeActivity.getVideoUrl(activity));
        item.setVideoTitle(YouTubeActivity.getVideoTitle(activity));
        item.setChannelName(YouTubeActivity.getChannelName(activity));
        item.setThumbnailUrl(YouTubeActivity.getThumbnailUrl(activity));
        item.setVideoId(YouTubeActivity.getVideoId(activity));

        recentVideoDB.getVideoDao().insert(item);
    }

    SaveHistoryTask(YouTubeActivity activity) {
        // Arity 1 matches Function1: invoke gets the AnkoAsyncContext and passes it to execute.
        super(1);
        this.activity = activity;
    }
}
