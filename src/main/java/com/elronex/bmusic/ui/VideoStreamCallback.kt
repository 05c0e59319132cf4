/*
 * Handles the details response for a tapped video item and opens the matching player. fetchVideo
 * in SeeAllSearchedActivity creates one instance per request, holding the item, the activity and a
 * position. On a successful response it first closes any open music player screen, then starts
 * YoutubeVideoPlayerActivity for type 7 or CustomeVideoPlayerActivity for every other type.
 */
package com.elronex.bmusic.ui

import android.content.Intent
import app.model.ContentItem
import app.model.TrackDetails
import app.net.NoInternetException
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import com.elronex.bmusic.ui.videomodule.CustomeVideoPlayerActivity
import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import app.util.AppConstants
import app.util.Utils

/**
 * Uses the activity both to start the player and for its log tag.
 */
class VideoStreamCallback(
    private val item: ContentItem,
    private val activity: SeeAllSearchedActivity,
    private val position: Int
) : Callback<TrackDetails> {
    override fun onResponse(
        call: Call<TrackDetails>,
        response: Response<TrackDetails>
    ) {
        // An unsuccessful response does nothing at all, not even a log entry.
        if (response.isSuccessful) {
            // The open player screen, if any, is closed.
            MusicPlayerActivity.finishOpenScreen()
            when (item.itemTypeId) {
                // YouTube items open in the YouTube player
                7 -> {
                    Utils.logWarning(
                        activity.tag,
                        "videoPlayer--> YOUTUBE VIDEO and Stream URL is->" + response.body()?.streamUrl
                    )
                    // With a null body no player starts, although the music player screen has
                    // already been closed above.
                    if (response.body() != null) {
                        val track = response.body()
                        val intent = Intent(activity, YoutubeVideoPlayerActivity::class.java)
                        intent.putExtra("VIDEO_TITLE", track!!.titleText)
                        intent.putExtra("VIDEO_URL", track.streamUrl)

                        activity.startActivity(intent)
                    }
                }
                else -> {
                    Utils.logWarning(
                        activity.tag,
                        "videoPlayer--> Internal VIDEO and Stream URL is->" + response.body()?.streamUrl
                    )
                    // Every type other than 7 opens CustomeVideoPlayerActivity with both the track
                    // fields and the item ids; a null body opens nothing.
                    val intent =
                        Intent(activity, CustomeVideoPlayerActivity::class.java)
                    val track = response.body() ?: return
                    // Track fields come from the response, while the resource and type ids come
                    // from the tapped item.
                    intent.putExtra(AppConstants.keyPosition(), position)
                    intent.putExtra(
                        AppConstants.keyTrackImageUrl(),
                        track.imageUrl
                    )
                    intent.putExtra(AppConstants.keyTrackTitle(), track.titleText)
                    intent.putExtra(
                        AppConstants.keyContentPartnerId(),
                        track.contentPartnerId
                    )
                    intent.putExtra(AppConstants.keyStreamUrl(), track.streamUrl)
                    intent.putExtra(AppConstants.keyDuration(), track.duration)
                    intent.putExtra(AppConstants.keyItemResourceId(), item.itemResourceId)
                    intent.putExtra(
                        AppConstants.keyItemTypeId(),
                        item.itemTypeId
                    )
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Only connectivity failures are logged; any other failure passes silently.
     */
    override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
        if (t is NoInternetException) {
            Utils.logWarning(activity.tag, "No internet")
        }
    }
}
