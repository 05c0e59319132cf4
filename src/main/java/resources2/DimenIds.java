/*
 * Two int constants named by ordinal; second is first plus one.
 */
package resources2;

public final class DimenIds {
    public static final int first=2131165858;
    public static final int second=2131165859;
}
