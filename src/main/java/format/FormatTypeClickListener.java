/*
 * Click handler for a FormatTypeAdapter radio button: it stores the tapped index as the new choice
 * and rebinds all rows, so the previously checked button is cleared.
 */
package format;

import android.view.View;

public class FormatTypeClickListener implements View.OnClickListener {

    public final FormatTypeAdapter adapter;
    public final int position;

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    public FormatTypeClickListener(FormatTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
