package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nc.Unit;

import app.functions.Function0;

import zc.Intrinsics;

public final class ConnectivityReceiver extends BroadcastReceiver {
   private Function0<Unit> offlineAction;
   private Function0<Unit> onlineAction;

   public ConnectivityReceiver() {
      // Both actions start as no-ops, so a broadcast before setup runs nothing rather than hitting
      // null.
      this.offlineAction = OfflineNoop.INSTANCE;
      this.onlineAction = OnlineNoop.INSTANCE;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      Intrinsics.f(context, "context");
      Intrinsics.f(intent, "intent");
      // Availability is checked afresh on every broadcast, so the same action can run repeatedly.
      if (NetworkUtils.INSTANCE.isNetworkAvailable(context)) {
         this.onlineAction.invoke();
      } else {
         this.offlineAction.invoke();
      }
   }

   public final void setOnlineAction(Function0<Unit> onlineAction) {
      Intrinsics.f(onlineAction, "<set-?>");
      this.onlineAction = onlineAction;
   }
}
