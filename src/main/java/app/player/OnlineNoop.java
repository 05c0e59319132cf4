/*
 * A Kotlin zero-argument function that does nothing and returns Unit; its single INSTANCE is the
 * receiver's default online callback.
 */
package app.player;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class OnlineNoop extends Lambda implements Function0 {
   public static final OnlineNoop INSTANCE = new OnlineNoop();

   OnlineNoop() {
      super(0);
   }

   @Override
   public Object invoke() {
      this.doNothing();
      return Unit.INSTANCE;
   }

   public final void doNothing() {
   }
}
