package app.player;

import youtube.YouTubePlayer;

import zc.Intrinsics;

public final class VideoLoaderKt {
   /**
    * canLoad starts playback at startSeconds; otherwise the video is only cued there and waits for
    * play.
    */
   public static final void loadOrCueVideo(YouTubePlayer youTubePlayer, boolean canLoad, String videoId, float startSeconds) {
      Intrinsics.f(youTubePlayer, "<this>");
      Intrinsics.f(videoId, "videoId");
      if(canLoad) {
         youTubePlayer.loadVideo(videoId, startSeconds);
      } else {
         youTubePlayer.cueVideo(videoId, startSeconds);
      }

   }
}
