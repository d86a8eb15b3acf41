/*
 * Shows a popup menu for one row of the video album and runs the chosen action on that row. The
 * click inflates the menu with the "set as" entry hidden, and the inner listener sends delete and
 * rename to the adapter and share to MediaUtils. Each action reads the row from adapter.items at
 * the index fixed when this listener was created.
 */
package app.editor.model;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.belvalor.movieeditorwithmusic.R;

import app.editor.util.MediaUtils;

public class MenuClickListener implements View.OnClickListener {

    private final VideoAlbumAdapter adapter;
    /**
     * Row index captured when the row was bound; it is read only when a menu item is chosen, so it
     * names whatever item sits at that index then.
     */
    private final int position;

    public MenuClickListener(VideoAlbumAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(adapter.activity, view);
        popup.inflate(R.menu.song_extra_menu);
        popup.getMenu().findItem(R.id.set_as).setVisible(false);
        popup.show();
        // The item listener is attached after show(); a choice can only come from a later touch,
        // so the order does not lose events.
        popup.setOnMenuItemClickListener(new MenuItemClickListener());
    }

    public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    adapter.deleteItem(adapter.items.get(position), position);
                    break;
                case R.id.action_share:
                    MediaUtils.shareFile(adapter.activity, adapter.items.get(position).path);
                    break;
                case R.id.rename:
                    adapter.renameItem(adapter.items.get(position), position);
                    break;
            }
            return false;
        }
    }
}
