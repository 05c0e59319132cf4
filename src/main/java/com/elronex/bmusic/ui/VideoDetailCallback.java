/*
 * Receives the details for a tapped video item, created by fetchVideoDetails with that item, the
 * activity and the container id. On a successful status it closes any open music player screen and
 * then starts a player, with the tapped item's type id deciding which one. The activity serves
 * only as the Context for the intent and as the source of the log tag.
 */
package com.elronex.bmusic.ui;

import android.content.Intent;

import app.model.ContentItem;
import app.model.TrackDetails;
import app.net.NoInternetException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.util.AppConstants;
import app.util.Utils;

import com.elronex.bmusic.ui.audio.MusicPlayerActivity;
import com.elronex.bmusic.ui.videomodule.CustomeVideoPlayerActivity;

/**
 * Opens a video player for a content item once its details arrive. Item type 7 opens
 * YoutubeVideoPlayerActivity, and every other type opens CustomeVideoPlayerActivity; a null body
 * opens neither.
 */
public final class VideoDetailCallback implements Callback<TrackDetails> {
    /**
     * The player is chosen by this item's type id, not by anything in the response, and its ids
     * are forwarded to the custom player.
     */
    final ContentItem item;
    final SeeAllNormalActivity activity;
    final int containerId;

    @Override
    public void onResponse(Call<TrackDetails> call, Response<TrackDetails> response) {
        // An unsuccessful status is ignored without logging.
        if(response.isSuccessful()){
            // The open player screen, if any, is closed.
            MusicPlayerActivity.Companion.finishOpenScreen();
            // item type 7 plays in the YouTube player
            if(this.item.getItemTypeId() == 7){
                if(response.body()!=null){
                    Intent videoIntent = new Intent(this.activity,YoutubeVideoPlayerActivity.class);
                    TrackDetails details = response.body();
                    // The YouTube player gets only the title and stream URL, under literal keys
                    // rather than AppConstants keys.
                    videoIntent.putExtra("VIDEO_TITLE",details.getTitleText());

                    details = response.body();
                    videoIntent.putExtra("VIDEO_URL",details.getStreamUrl());
                    this.activity.startActivity(videoIntent);
                }
            }else if(response.body()!=null){
                Intent intent = new Intent(this.activity,CustomeVideoPlayerActivity.class);
                // The custom player gets the container id, image, title, stream URL, content
                // partner id and duration from the details, plus the item's own resource and type
                // ids.
                intent.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(),this.containerId);
                String key = AppConstants.INSTANCE.getKEY_VIDEO_IMAGE();
                TrackDetails details = response.body();
                intent.putExtra(key,details.getImageUrl());


                key = AppConstants.INSTANCE.getKEY_VIDEO_TITLE();
                details = response.body();
                intent.putExtra(key,details.getTitleText());


                key = AppConstants.INSTANCE.getKEY_STREAM_URL();
                details = response.body();
                intent.putExtra(key,details.getStreamUrl());


                key = AppConstants.INSTANCE.getKEY_CONTENT_PARTNER_ID();
                details = response.body();
                intent.putExtra(key,details.getContentPartnerId());


                key = AppConstants.INSTANCE.getKEY_DURATION();
                details = response.body();
                intent.putExtra(key,details.getDuration());

                intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_RESOURCE_ID(),this.item.getItemResourceId());
                intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_TYPE_ID(),this.item.getItemTypeId());
                this.activity.startActivity(intent);
            }

        }
    }

    @Override
    public void onFailure(Call<TrackDetails> call, Throwable t) {
        // Only a missing connection is logged, and every other failure is dropped.
        if (t instanceof NoInternetException) {
            Utils.Companion.logWarning(this.activity.getLogTag(),"No internet");
        }

    }

    /**
     * Package-private, and SeeAllNormalActivity.fetchVideoDetails constructs it with the tapped
     * item.
     */
    VideoDetailCallback(ContentItem item, SeeAllNormalActivity activity, int containerId) {
        this.item = item;
        this.activity = activity;
        this.containerId = containerId;
    }
}
