/*
 * Handles a tap on a saved-file row. It stores the tapped file's name in the adapter's static
 * selectedFileName, then opens ExtractedFramePreviewActivity in "extract_frame" mode at position
 * 0.
 */
package album.adapter;

import android.content.Intent;
import android.view.View;

import com.belvalor.movieeditorwithmusic.savevideofile.ExtractedFramePreviewActivity;

public class SavedFileClickListener implements View.OnClickListener {

    public final String path;
    public final SavedFilesAdapter adapter;

    public SavedFileClickListener(SavedFilesAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        // Keeps the text after the last slash, e.g. "/a/b/frame1" gives "frame1"; with no slash,
        // lastIndexOf gives -1 and the whole path is kept.
        adapter.selectedFileName = path.substring(path.lastIndexOf("/") + 1, path.length());

        Intent intent = new Intent(adapter.context, ExtractedFramePreviewActivity.class);
        intent.putExtra("frome_save_file_fragment", "false");
        intent.putExtra("position", 0);
        intent.putExtra("video_key", "extract_frame");
        adapter.context.startActivity(intent);
    }
}
