/*
 * Listens to player events to remember the current video id, the last reported second and whether
 * playback is running, and flags an HTML5 player error. loadVideo uses that state to restore the
 * video at the saved second after such an error, then clears the flag.
 */
package app.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import kotlin.jvm.internal.Intrinsics;

public final class VideoTracker extends AbstractYouTubePlayerListener {
   /**
    * Set only for the HTML_5_PLAYER error; no other error is recorded.
    */
   private PlayerError pendingError;
   private String videoId;
   private float currentSecond;
   private boolean playing;
   /**
    * Defaults to false, so a video that was playing when the error came is only cued unless
    * enableResume ran first.
    */
   private boolean resumeOnLoad;

   public final void disableResume() {
      this.resumeOnLoad = false;
   }

   public final void enableResume() {
      this.resumeOnLoad = true;
   }

   public final void loadVideo(YouTubePlayer youTubePlayer) {
      Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
      String videoIdSnapshot = this.videoId;
      // Nothing is restored before onVideoId has given an id, or when no HTML5 error is pending.
      // Example: playing at 42.5 s with the error pending and resume on gives loadVideo(id, 42.5);
      // when paused, it gives cueVideo(id, 42.5).
      if (videoIdSnapshot != null) {
         if (playing && pendingError == PlayerError.HTML_5_PLAYER) {
            VideoLoaderKt.loadOrCueVideo(youTubePlayer, resumeOnLoad, videoIdSnapshot, currentSecond);
         } else if (!(playing) && pendingError == PlayerError.HTML_5_PLAYER) {
            youTubePlayer.cueVideo(videoIdSnapshot, currentSecond);
         }
      }

      // Cleared on every call, so one error leads to at most one restore.
      pendingError = null;
   }

   @Override
   public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
      Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
      currentSecond = second;
   }

   @Override
   public void onError(YouTubePlayer youTubePlayer, PlayerError error) {
      Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
      Intrinsics.checkNotNullParameter(error, "error");
      if(error == PlayerError.HTML_5_PLAYER) {
         pendingError = error;
      }

   }

   @Override
   public void onStateChange(YouTubePlayer youTubePlayer, PlayerState state) {
      Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
      Intrinsics.checkNotNullParameter(state, "state");
      switch (state) {
         case ENDED:
            this.playing = false;
            return;
         case PAUSED:
            this.playing = false;
            return;
         case PLAYING:
            this.playing = true;
            return;
         // Every other state leaves playing unchanged.
         default:
            return;
      }
   }

   @Override
   public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
      Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
      Intrinsics.checkNotNullParameter(videoId, "videoId");
      this.videoId = videoId;
   }
}
