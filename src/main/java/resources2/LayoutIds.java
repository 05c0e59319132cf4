/*
 * Four int constants. The first three are consecutive and fourth lies four past third.
 */
package resources2;

public final class LayoutIds {
    public static final int first=2131493122;
    public static final int second=2131493123;
    public static final int third=2131493124;
    public static final int fourth=2131493128;
}
