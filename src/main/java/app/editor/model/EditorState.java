/*
 * Editor state kept in static fields, so every caller in the process sees the same groups, index,
 * count and paths.
 */
package app.editor.model;

import java.util.ArrayList;

public class EditorState {
    public static ArrayList<ClipGroup> groups = new ArrayList<>();
    public static int currentIndex = 0;
    public static int totalCount = 0;
    public static ArrayList<String> paths = new ArrayList<>();
}
