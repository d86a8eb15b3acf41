/*
 * Opens the overflow popup for one row of MusicListAdapter and sends the chosen action (delete,
 * share, rename or set-as) to the adapter for the track at the captured position. The position is
 * fixed when getView attaches the listener. The track itself is read from adapter.items only when
 * a menu item is chosen, so it reflects the list at that moment.
 */
package app.music.list;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.belvalor.movieeditorwithmusic.R;

public class MusicItemMenuClickListener implements View.OnClickListener {
    public final MusicListAdapter adapter;
    public final int position;

    public MusicItemMenuClickListener(MusicListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(adapter.activity, v);
        popup.inflate(R.menu.song_extra_menu);
        popup.show();
        popup.setOnMenuItemClickListener(new MenuItemClickHandler());
    }

    public class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {
        MenuItemClickHandler() {
        }

        public boolean onMenuItemClick(MenuItem item) {
            // Ids that match no case fall through, and every path reports false.
            switch (item.getItemId()) {
                case R.id.action_delete:
                    adapter.showDeleteDialog(adapter.items.get(position), position);
                    return false;
                case R.id.action_share:
                    adapter.shareTrack(adapter.items.get(position));
                    return false;
                case R.id.rename:
                    adapter.showRenameDialog(adapter.items.get(position), position);
                    break;
                case R.id.set_as:
                    adapter.showSetAsDialog(adapter.items.get(position));
                    break;
            }
            return false;
        }
    }
}
