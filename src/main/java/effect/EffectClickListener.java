/*
 * Click handler for one EffectAdapter row: it records the row as selected, reports that index to
 * the adapter's listener, then redraws every row so only this one stays highlighted.
 */
package effect;

import android.view.View;

public class EffectClickListener implements View.OnClickListener {

    public final EffectAdapter adapter;
    public final int position;

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = position;
        adapter.listener.onEffectSelected(adapter.selectedPosition);
        adapter.notifyDataSetChanged();
    }

    public EffectClickListener(EffectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
