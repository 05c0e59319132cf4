package com.elronex.bmusic.ui.videomodule;

import android.net.Uri;

import app.model.TrackDetails;

import se.b0_2;
import se.b_2;
import se.d_2;

/**
 * Handles the lookup for the first related item. Non-200 responses and g do nothing.
 */
public final class VideoUrlCallback implements d_2<TrackDetails> {
    final YouTubeActivity activity;

    @Override
    public void f(b_2<TrackDetails> call, b0_2<TrackDetails> response) {
        if (response.b() == 200) {
            Uri uri = Uri.parse(response.a().getStreamUrl());
            // Runs before the player call below, so the saved progress is that of the current
            // video.
            YouTubeActivity.callSaveWatchProgress(activity);
            YouTubeActivity.getYouTubePlayer(activity).b(uri.getLastPathSegment());
        }
    }

    @Override
    public void g(b_2<TrackDetails> call, Throwable t) {
    }

    VideoUrlCallback(YouTubeActivity activity) {
        this.activity = activity;
    }
}
