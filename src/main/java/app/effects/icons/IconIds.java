/*
 * Exposes one fixed array of four attribute resource ids, filled in the static initializer.
 */
package app.effects.icons;

public class IconIds {
    // Attribute resource ids.
    public static final int[] iconIds;

    static {
        (new int[1])[0] = 2130968789;
        iconIds = new int[]{2130969141, 2130969143, 2130969142, 2130969144};
    }
}
