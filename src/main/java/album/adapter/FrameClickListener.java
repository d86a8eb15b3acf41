/*
 * Forwards a row tap to the adapter's listener, using the position fixed when the row was bound.
 */
package album.adapter;

import android.view.View;

public class FrameClickListener implements View.OnClickListener {

    public final FrameAdapter adapter;
    public final int position;

    public FrameClickListener(FrameAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onEffectSelected(position);
    }
}
