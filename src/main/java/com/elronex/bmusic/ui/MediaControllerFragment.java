/*
 * Mini player bar that shows the current song's title and cover art, with a play/pause button
 * whose taps go to the hosting activity, cast to CoverReceiver in onAttach. isPlaying mirrors the
 * icon now shown. A tap toggles the controller and then flips the icon and flag locally, while
 * setPlaying lets the host set both from its real playback state. bindSong, setPlaying and taps
 * all dereference views found in initView, so they must not be called before it runs.
 */
package com.elronex.bmusic.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elronex.bmusic.R;

import events.AudioEvent;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import player.CoverReceiver;

public final class MediaControllerFragment extends BaseFragment {
   private ImageView albumArtView;
   /**
    * True when the pause icon is showing; kept in step with the icon by setPlaying and by taps.
    */
   private boolean isPlaying;
   private CoverReceiver mediaController;
   private ImageView playPauseButton;
   private TextView titleView;
   public Map<Integer, View> viewCache;

   @Override
   public int getLayoutId() {
      return R.layout.mini_playerview;
   }

   /**
    * Assumes the toggle succeeded and flips the state locally; for example, with isPlaying true
    * the icon becomes the play drawable and isPlaying becomes false. The host can correct this
    * later through setPlaying.
    */
   private static final void onPlayPauseClicked(MediaControllerFragment this$0, View v) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      CoverReceiver controller = this$0.mediaController;
      Intrinsics.checkNotNull(controller);
      controller.togglePlayPause();
      boolean playing;
      ImageView button;
      if (this$0.isPlaying) {
         button = this$0.playPauseButton;
         Intrinsics.checkNotNull(button);
         button.setImageResource(R.drawable.ic_play_white);
         playing = false;
      } else {
         button = this$0.playPauseButton;
         Intrinsics.checkNotNull(button);
         button.setImageResource(R.drawable.ic_pause_vector_24dp);
         playing = true;
      }

      this$0.isPlaying = playing;
   }

   @Override
   protected void initView(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      this.titleView = (TextView)view.findViewById(R.id.tvSongTitle);
      this.playPauseButton = (ImageView)view.findViewById(R.id.play_pause);
      this.albumArtView = (ImageView)view.findViewById(R.id.album_art);
      TextView title = this.titleView;
      if (title != null) {
         // Selecting the title lets a marquee-ellipsized TextView scroll its text.
         title.setSelected(true);
      }

      ImageView button = this.playPauseButton;
      Intrinsics.checkNotNull(button);
      button.setOnClickListener(v -> onPlayPauseClicked(this, v));
   }

   public MediaControllerFragment() {
      this.viewCache = new LinkedHashMap<>();
   }

   public final void setPlaying(boolean isPlaying) {
      if (isPlaying) {
         ImageView button = this.playPauseButton;
         Intrinsics.checkNotNull(button);
         button.setImageResource(R.drawable.ic_pause_vector_24dp);
      } else {
         ImageView button = this.playPauseButton;
         Intrinsics.checkNotNull(button);
         button.setImageResource(R.drawable.ic_play_white);
      }

      this.isPlaying = isPlaying;
   }

   public final void bindSong(AudioEvent song) {
      Intrinsics.checkNotNullParameter(song, "song");
      TextView title = this.titleView;
      Intrinsics.checkNotNull(title);
      title.setText(song.getTitle());
      // Glide loads the cover from the song's image URL into the album art view.
      RequestBuilder<Drawable> request = Glide.with(this.requireContext()).load(song.getImageUrl());
      ImageView albumArt = this.albumArtView;
      Intrinsics.checkNotNull(albumArt);
      request.into(albumArt);
   }

   @Override
   public void onAttach(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      super.onAttach(context);
      // Throws ClassCastException if the hosting activity does not implement CoverReceiver.
      this.mediaController = (CoverReceiver)this.getActivity();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Keeps this fragment instance, and so its fields, across configuration changes.
      this.setRetainInstance(true);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void clearViewCache() {
      this.viewCache.clear();
   }
}
