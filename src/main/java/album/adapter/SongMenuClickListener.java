package album.adapter;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.belvalor.movieeditorwithmusic.R;

// Listener for the menu icon click in a song item
public class SongMenuClickListener implements
        View.OnClickListener {
    /**
     * The adapter supplies the context, the songs list and the menu actions.
     */
    public final AlbumAdapter adapter;
    // Position of the clicked song in the list
    public final int position;

    /**
     * The position is fixed when the listener is made. Each action reads adapter.songs at that
     * index when the menu item is clicked.
     */
    public SongMenuClickListener(AlbumAdapter albumAdapter, int position) {
        this.adapter = albumAdapter;
        this.position = position;
    }

    // When the menu icon is clicked, show the popup menu
    @Override
    public void onClick(View v) {
        // Create and inflate the popup menu
        PopupMenu popup = new PopupMenu(adapter.context, v);
        popup.inflate(R.menu.song_extra_menu);
        popup.show();
        // Set listener for menu item clicks
        popup.setOnMenuItemClickListener(new SongMenuItemListener());
    }

    // Listener for actions inside the popup menu
    public class SongMenuItemListener implements
            PopupMenu.OnMenuItemClickListener {
        // Handles the selected menu option
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_delete:
                    adapter.showDeleteDialog(adapter.songs.get(position), position);
                    break;
                case R.id.action_share:
                    adapter.shareSong(adapter.songs.get(position));
                    break;
                case R.id.rename:
                    adapter.showRenameDialog(adapter.songs.get(position), position);
                    break;
                case R.id.set_as:
                    adapter.showSetAsDialog(adapter.songs.get(position));
                    break;
                // Unknown item ids do nothing.
                default:
                    break;
            }
            // Returns false for every item.
            return false;
        }
    }
}
