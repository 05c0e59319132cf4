/*
 * Takes the details of the related item picked when a video ends and, on a 200 response, makes it
 * the current video and loads its YouTube id into the activity's player.
 */
package com.elronex.bmusic.ui.videomodule;

import android.net.Uri;

import app.model.TrackDetails;

import app.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the lookup for the next related item, which becomes the current video. Non-200
 * responses and failures do nothing.
 */
public final class VideoUrlCallback implements Callback<TrackDetails> {
    final YouTubeActivity activity;

    @Override
    public void onResponse(Call<TrackDetails> call, Response<TrackDetails> response) {
        if (response.code() == 200) {
            Uri uri = Uri.parse(response.body().getStreamUrl());
            // Runs before setVideoId and loadVideo, so the posted progress uses the finished
            // video's id and position.
            YouTubeActivity.callSaveWatchProgress(activity);
            YouTubeActivity.setVideoId(activity, response.body().getItemResourceId());
            YouTubeActivity.getYouTubePlayer(activity).loadVideo(Utils.Companion.extractYouTubeId(response.body().getStreamUrl()));
        }
    }

    @Override
    public void onFailure(Call<TrackDetails> call, Throwable t) {
    }

    VideoUrlCallback(YouTubeActivity activity) {
        this.activity = activity;
    }
}
