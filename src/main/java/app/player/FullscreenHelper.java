/*
 * Switches one view between filling its parent and wrap-content height, tracks the mode in the
 * expanded flag, and tells registered listeners after each real change. expand and collapse return
 * early when the view is already in the target mode, so repeated calls neither touch the layout
 * nor notify listeners twice.
 */
package app.player;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashSet;
import java.util.Set;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;

import kotlin.jvm.internal.Intrinsics;

public final class FullscreenHelper {
   private boolean expanded;
   /**
    * A LinkedHashSet notifies listeners in the order they were added and ignores a listener added
    * twice, in which case add returns false.
    */
   private final Set<YouTubePlayerFullScreenListener> listeners;
   private final View view;

   public FullscreenHelper(View targetView) {
      Intrinsics.checkNotNullParameter(targetView, "targetView");
      this.view = targetView;
      this.listeners = new LinkedHashSet<>();
   }

   public final boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
      return listeners.add(listener);
   }

   public final void collapse() {
      if(!this.expanded) {
         return;
      }

      this.expanded = false;
      // The view must already have layout params, because they are edited in place and then set
      // back so the view is laid out again.
      ViewGroup.LayoutParams params = this.view.getLayoutParams();
      // Width stays full and only height shrinks back.
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      this.view.setLayoutParams(params);
      for (YouTubePlayerFullScreenListener listener : listeners) {
         listener.onYouTubePlayerExitFullScreen();
      }

   }

   public final void expand() {
      if(expanded) {
         return;
      }

      expanded = true;
      ViewGroup.LayoutParams params = view.getLayoutParams();
      params.height = ViewGroup.LayoutParams.MATCH_PARENT;
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      view.setLayoutParams(params);
      for (YouTubePlayerFullScreenListener listener : listeners) {
         listener.onYouTubePlayerEnterFullScreen();
      }

   }

   /**
    * Chooses by the current flag, so a first call on a new helper expands.
    */
   public final void toggle() {
      if(expanded) {
         collapse();
      } else {
         expand();
      }

   }
}
