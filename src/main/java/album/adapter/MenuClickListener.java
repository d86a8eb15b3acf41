/*
 * Opens a popup menu for a row of a VideoAdapter and routes the chosen action back to it, with the
 * set-as entry hidden. Share passes the video's path to MediaUtils.shareFile, while delete and
 * rename call the adapter with the video and its position. The video is looked up in
 * adapter.videos at click time, using the position captured when the listener was built.
 */
package album.adapter;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.editor.model.VideoItem;
import app.editor.util.MediaUtils;
import com.belvalor.movieeditorwithmusic.R;

public class MenuClickListener implements View.OnClickListener {
    public final VideoAdapter adapter;
    public final int position;
    public MenuClickListener(VideoAdapter videoAdapter, int position) {
        adapter=videoAdapter;
        this.position=position;

    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(adapter.context, v);
        popup.inflate(R.menu.song_extra_menu);
        popup.getMenu().findItem(R.id.set_as).setVisible(false);
        popup.show();
        // The listener is attached after show; this still works because item clicks can only
        // arrive once the menu is visible.
        popup.setOnMenuItemClickListener(new MenuItemClickListener());
    }
    public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    VideoItem shareVideo = adapter.videos.get(position);
                    MediaUtils.shareFile(adapter.context, shareVideo.path);
                    break;
                case R.id.action_delete:
                    adapter.deleteVideo(adapter.videos.get(position),position);
                    break;
                case R.id.rename:
                    adapter.renameVideo(adapter.videos.get(position),position);
                    break;

            }

            // Returns false for every item, after any matching action has run.
            return false;
        }
    }

}
