/*
 * A Kotlin function type of two arguments: k maps a P1 and a P2 to an R.
 */
package yc;

import kotlin.Function;

public interface p_2<P1, P2, R> extends Function<R> {
   R k(P1 first, P2 second);
}
