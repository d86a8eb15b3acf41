/*
 * Passes a GIF row tap to the adapter's listener, using the position captured when the row was
 * bound.
 */
package album.adapter;

import android.view.View;

public class GifClickListener implements View.OnClickListener {

    public final GifAdapter adapter;
    public final int position;

    public GifClickListener(GifAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onEffectSelected(position);
    }
}
