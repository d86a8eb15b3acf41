/*
 * Model type for a single clip, constructed from a Uri, an Integer and an int.
 */
package app.editor.model;

import android.net.Uri;

public class ClipInfo {
    public ClipInfo(Uri beforeUri, Integer afterId, int afterBlack) {
    }
}
