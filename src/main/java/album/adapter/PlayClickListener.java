/*
 * Row click for AlbumAdapter: it stores the track's path in the static currentPath, then opens the
 * player dialog that reads it, so this order is required.
 */
package album.adapter;

import android.view.View;

public class PlayClickListener implements View.OnClickListener {
    public final AlbumAdapter adapter;
    public final int position;

    public PlayClickListener(AlbumAdapter adapter,int position) {
        this.adapter=adapter;
        this.position=position;

    }
    @Override
    public void onClick(View v) {
        AlbumAdapter.currentPath=adapter.songs.get(position).path;
        adapter.showPlayerDialog();
    }
}
