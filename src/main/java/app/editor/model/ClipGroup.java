/*
 * Plain data holder pairing a group name with its list of clips.
 */
package app.editor.model;

import java.util.ArrayList;

public class ClipGroup {
    public String name;
    public ArrayList<ClipInfo> clips;
}
