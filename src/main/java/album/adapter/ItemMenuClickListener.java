/*
 * Opens the popup menu of a SavedFilesAdapter row with the set_as and share items hidden. Delete
 * or rename for the bound position is sent to the adapter's actionHandler.
 */
package album.adapter;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.belvalor.movieeditorwithmusic.R;

public class ItemMenuClickListener implements View.OnClickListener {

    public final SavedFilesAdapter adapter;
    public final int position;

    public ItemMenuClickListener(SavedFilesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        PopupMenu popup = new PopupMenu(adapter.context, view);
        popup.inflate(R.menu.song_extra_menu);
        popup.getMenu().findItem(R.id.set_as).setVisible(false);
        popup.getMenu().findItem(R.id.action_share).setVisible(false);
        popup.setOnMenuItemClickListener(new MenuItemClickListener());
        popup.show();
    }


    public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // actionHandler is cast to ExtractFrameFragment, so this needs the handler that
            // fragment sets; any other menu item does nothing.
            switch (item.getItemId()) {
                case R.id.action_delete:
                    ((ExtractFrameFragment) adapter.actionHandler).showDeleteDialog(position);

                    break;
                case R.id.rename:
                    ((ExtractFrameFragment) adapter.actionHandler).showRenameDialog(position);
                    break;
            }
            // Returning false reports the click as unhandled; the chosen dialog is already shown
            // by then.
            return false;
        }
    }

}
