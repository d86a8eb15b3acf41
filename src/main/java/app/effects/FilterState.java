/*
 * Keeps a filter label and a selected index in static fields that the whole process shares.
 */
package app.effects;

public class FilterState {
    public static String label;
    public static int selectedIndex;
}
