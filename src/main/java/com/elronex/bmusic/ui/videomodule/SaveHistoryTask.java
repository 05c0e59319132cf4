package com.elronex.bmusic.ui.videomodule;

import com.elronex.bmusic.room.AppDatabase;

import entities.RecentVideo;

import nc.u_2;

import re.a_2;

import zc.l_2;

/**
 * Inserts the current video into the recent-video table. It is created by PlaybackEventHandler.b.
 */
final class SaveHistoryTask extends l_2 implements yc.l_2 {
    final YouTubeActivity activity;

    @Override
    public Object e(Object o) {
        execute((a_2) o);
        return u_2.a;
    }

    public final void execute(a_2<YouTubeActivity.PlaybackEventHandler> it) {
        AppDatabase recentVideoDB = AppDatabase.Companion.getDatabase(activity);
        RecentVideo item = new RecentVideo();

        // Non-null here: this task starts only from a listener attached after youTubePlayer is
        // set.
        item.setDurationSeconds(YouTubeActivity.getYouTubePlayer(activity).a());
        item.setVideoUrl(YouTubeActivity.getVideoUrl(activity));
        item.setVideoTitle(YouTubeActivity.getVideoTitle(activity));
        item.setChannelName(YouTubeActivity.getChannelName(activity));
        item.setThumbnailUrl(YouTubeActivity.getThumbnailUrl(activity));
        item.setVideoId(YouTubeActivity.getVideoId(activity));

        recentVideoDB.getAlbumDao().insert(item);
    }

    SaveHistoryTask(YouTubeActivity activity) {
        super(1);
        this.activity = activity;
    }
}
