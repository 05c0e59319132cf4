/*
 * Switches an activity between immersive full screen and normal display by changing the decor
 * view's system UI flags and, together with them, the visibility of the views passed in.
 * enterFullScreen and exitFullScreen are aliases of hideSystemUi and showSystemUi.
 */
package app.util;

import android.app.Activity;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SystemUiController {
   private final Activity activity;
   /**
    * Kept as passed in; an empty array means only the system bars change.
    */
   private final View[] views;

   public SystemUiController(Activity context, View... views) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(views, "views");
      this.activity = context;
      this.views = views;
   }

   // Sticky immersive full screen: hides the status and navigation bars.
   private final void setImmersiveMode(View view) {
      view.setSystemUiVisibility(5894);
   }

   // Only keeps the layout stable, bringing the system bars back.
   private final void setLayoutStable(View view) {
      view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
   }

   public final void hideSystemUi() {
      View decorView = activity.getWindow().getDecorView();
      Intrinsics.checkNotNullExpressionValue(decorView, "context.window.decorView");
      setImmersiveMode(decorView);
      for (View view : views) {
         // GONE frees the views' layout space so the remaining content can fill it; invalidate
         // asks for a redraw.
         view.setVisibility(View.GONE);
         view.invalidate();
      }

   }

   public final void enterFullScreen() {
      hideSystemUi();
   }

   public final void exitFullScreen() {
      showSystemUi();
   }

   public final void showSystemUi() {
      View decorView = activity.getWindow().getDecorView();
      Intrinsics.checkNotNullExpressionValue(decorView, "context.window.decorView");
      // Setting only the layout-stable flag clears the immersive flags that hideSystemUi set.
      setLayoutStable(decorView);
      for (View view : views) {
         view.setVisibility(View.VISIBLE);
         view.invalidate();
      }

   }
}
