/*
 * Handles connectivity broadcasts by asking the player library's Utils whether the device is
 * online and then running one of two stored callbacks. Both callbacks start as shared no-op
 * singletons, so a broadcast that arrives before setOnlineAction is called does nothing.
 */
package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.Utils;

public final class ConnectivityReceiver extends BroadcastReceiver {
   private Function0<Unit> offlineAction;
   private Function0<Unit> onlineAction;

   public ConnectivityReceiver() {
      this.offlineAction = OfflineNoop.INSTANCE;
      this.onlineAction = OnlineNoop.INSTANCE;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(intent, "intent");
      // Connectivity is checked again on each broadcast; the intent itself is not read beyond the
      // null check.
      if (Utils.INSTANCE.isOnline(context)) {
         this.onlineAction.invoke();
      } else {
         this.offlineAction.invoke();
      }
   }

   public final void setOnlineAction(Function0<Unit> onlineAction) {
      Intrinsics.checkNotNullParameter(onlineAction, "<set-?>");
      this.onlineAction = onlineAction;
   }
}
