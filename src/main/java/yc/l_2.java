/*
 * A Kotlin function type of one argument: e maps a P1 to an R.
 */
package yc;

import kotlin.Function;

public interface l_2<P1, R> extends Function<R> {
   R e(P1 arg);
}
