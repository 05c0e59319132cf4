/*
 * Four int constants. The first three are consecutive and fourth is two past third.
 */
package resources2;

public final class StyleIds {
    public static final int first=2131820971;
    public static final int second=2131820972;
    public static final int third=2131820973;
    public static final int fourth=2131820975;
}
