/*
 * Removes the tapped video from the adapter's list and rebinds all rows, which gives each
 * remaining row a listener holding its shifted index.
 */
package join;

import android.view.View;

public class JoinRemoveClickListener implements View.OnClickListener {

    public final JoinVideoAdapter adapter;
    public final int position;

    @Override
    public void onClick(View view) {
        adapter.videos.remove(position);
        adapter.notifyDataSetChanged();
    }

    public JoinRemoveClickListener(JoinVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
