package join;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class JoinPlayClickListener implements View.OnClickListener {

    public final JoinVideoAdapter adapter;
    public final int position;

    @Override
    public void onClick(View view) {
        // Hands the file to any app that handles video. startActivity throws
        // ActivityNotFoundException if no app does.
        Intent video_play_intent = new Intent(Intent.ACTION_VIEW);
        video_play_intent.setDataAndType(Uri.parse(adapter.videos.get(position).path), "video/*");
        adapter.context.startActivity(video_play_intent);
    }

    public JoinPlayClickListener(JoinVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
