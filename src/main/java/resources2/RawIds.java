/*
 * A single int constant named first.
 */
package resources2;

public final class RawIds {
    public static final int first=2131623940;
}
