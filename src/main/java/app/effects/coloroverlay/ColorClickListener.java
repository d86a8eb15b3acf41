/*
 * Selects one color cell on click. It stores the position in the adapter, rebinds every row so the
 * checkmark moves, then passes the position to the adapter's value callback.
 */
package app.effects.coloroverlay;

import android.view.View;

public class ColorClickListener implements View.OnClickListener {
    public final ColorOverlayAdapter adapter;
    public final int position;

    public ColorClickListener(ColorOverlayAdapter colorOverlayAdapter, int position) {
        this.adapter = colorOverlayAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.selectedPosition = this.position;
        this.adapter.notifyDataSetChanged();
        this.adapter.callback.onValueChanged(this.position);
    }
}
