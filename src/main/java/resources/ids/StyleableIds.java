/*
 * Two three-element arrays of attribute identifiers, plus index constants for positions within
 * them.
 */
package resources.ids;

public final class StyleableIds {
    public static final int INDEX_ZERO = 0;
    public static final int INDEX_ONE = 1;
    public static final int[] FIRST_ATTRS = {2130903297, 2130903693, 2130903694};
    public static final int[] SECOND_ATTRS = {2130903186, 2130903368, 2130904123};
}
