/*
 * Three integer resource identifiers kept as compile-time constants.
 */
package resources.ids;

public final class ColorIds {
    public static final int FIRST_ID = 2131034201;
    public static final int SECOND_ID = 2131034206;
    public static final int THIRD_ID = 2131034211;
}
