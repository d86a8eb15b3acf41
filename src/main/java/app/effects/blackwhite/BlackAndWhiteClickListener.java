/*
 * Handles a click on one black-and-white cell. It makes the stored position the selection, reports
 * it through the adapter's callback, then rebinds every row so only that cell shows its checkmark.
 */
package app.effects.blackwhite;

import android.view.View;

public class BlackAndWhiteClickListener implements View.OnClickListener {
    public final BlackAndWhiteAdapter adapter;
    public final int position;

    public BlackAndWhiteClickListener(BlackAndWhiteAdapter blackAndWhiteAdapter, int position) {
        this.adapter = blackAndWhiteAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.selectedPosition = this.position;
        this.adapter.callback.onPositionChanged(this.position);
        this.adapter.notifyDataSetChanged();
    }
}
