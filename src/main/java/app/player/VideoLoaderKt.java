/*
 * Chooses between starting a video at once and only cueing it. When canLoad is true, loadVideo
 * plays from startSeconds; otherwise cueVideo prepares the video at that point without starting
 * playback.
 */
package app.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import kotlin.jvm.internal.Intrinsics;

public final class VideoLoaderKt {
   public static final void loadOrCueVideo(YouTubePlayer youTubePlayer, boolean canLoad, String videoId, float startSeconds) {
      Intrinsics.checkNotNullParameter(youTubePlayer, "<this>");
      Intrinsics.checkNotNullParameter(videoId, "videoId");
      if(canLoad) {
         youTubePlayer.loadVideo(videoId, startSeconds);
      } else {
         youTubePlayer.cueVideo(videoId, startSeconds);
      }

   }
}
