/*
 * Handles the reply to a playlist-items request started when a playlist is tapped. On a 200 reply
 * with at least one item, it opens PlaylistAllActivity and passes the playlist's id, title and
 * image URL plus the current user id as extras. The items themselves are only checked for
 * emptiness and are not passed on. An empty list shows a toast, and every other outcome shows a
 * snackbar on the activity's root layout. The activity and playlist are fixed at construction.
 */
package com.elronex.bmusic.ui;

import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;

import app.ids.ViewIds;

import app.model.ContentItem;
import app.model.Playlist;

import app.net.NoInternetException;

import app.util.AppConstants;
import app.util.Utils;

import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public final class PlaylistSongsCallback implements Callback<List<ContentItem>> {
    @Override
    public void onResponse(Call<List<ContentItem>> call, Response<List<ContentItem>> response) {
        // isSuccessful covers every 2xx code, so a 2xx other than 200 reaches the inner else and
        // shows the reply's message.
        if (response.isSuccessful()) {
            if (response.code() == 200) {
                List<ContentItem> playlistSongs = response.body();
                if (!playlistSongs.isEmpty()) {
                    Intent intent = new Intent(activity, PlaylistAllActivity.class);
                    intent.putExtra(AppConstants.INSTANCE.getExtraPlaylistId(), playlist.getId());
                    intent.putExtra(AppConstants.INSTANCE.getExtraPlaylistTitle(), playlist.getTitle());
                    intent.putExtra(AppConstants.INSTANCE.getExtraImageUrl(), playlist.getImageUrl());
                    // The user id comes from the preference manager, not from the playlist that
                    // supplied the id for the request.
                    intent.putExtra(AppConstants.INSTANCE.getExtraUserId(), activity.getPreferenceManager().getUserId());
                    activity.startActivity(intent);
                } else {
                    Utils.Companion.showShortToast(activity, "No songs to play");
                }
            } else {
                final Utils.Companion companion = Utils.Companion;
                final LinearLayout layout = (LinearLayout) activity.findViewCached(ViewIds.rootLayout);
                // The snackbar text is whatever message() returns for this reply.
                final String string = response.message();
                companion.showSnackbar(layout, string, Color.GREEN);
            }
        } else {
            Utils.Companion company = Utils.Companion;
            LinearLayout layout1 = (LinearLayout) activity.findViewCached(ViewIds.rootLayout);
            // A non-2xx reply shows a fixed text instead of the code or message.
            company.showSnackbar(layout1, "Not success", Color.GREEN);
        }
    }

    @Override
    public void onFailure(Call<List<ContentItem>> call, Throwable t) {
        Utils.Companion companion = Utils.Companion;
        LinearLayout layout = (LinearLayout) activity.findViewCached(ViewIds.rootLayout);
        companion.showSnackbar(layout, t.toString(), Color.GREEN);
        if (t instanceof NoInternetException) {
            activity.showNoInternetDialog();
        }
    }

    final PlaylistActivity activity;
    final Playlist playlist;

    /**
     * Package-private, and built in PlaylistEventListener.onOpen with the activity and the tapped
     * playlist.
     */
    PlaylistSongsCallback(PlaylistActivity activity, Playlist playlist) {

        this.activity = activity;
        this.playlist = playlist;
    }
}
