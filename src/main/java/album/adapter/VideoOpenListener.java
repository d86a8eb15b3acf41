package album.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the video at this position in an external viewer. The stored path is parsed directly as
 * the intent's data URI.
 */
public class VideoOpenListener implements View.OnClickListener {
    public VideoOpenListener(VideoAdapter videoAdapter, int position) {
        adapter=videoAdapter;
        this.position=position;
    }

    public final VideoAdapter adapter;
    public final int position;
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(adapter.videos.get(position).path);
        intent.setDataAndType(data, "video/*");
       adapter.context.startActivity(intent);
    }
}
