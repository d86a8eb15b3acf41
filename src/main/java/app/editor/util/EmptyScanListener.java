/*
 * A MediaScannerConnection scan callback that does nothing when the scan completes.
 */
package app.editor.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public EmptyScanListener() {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
