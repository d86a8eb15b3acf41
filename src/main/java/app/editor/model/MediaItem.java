/*
 * Plain data holder describing one media entry by file path, display title and content Uri.
 */
package app.editor.model;

import android.net.Uri;

public class MediaItem {
    public String path;
    public String title;
    public Uri uri;
}
