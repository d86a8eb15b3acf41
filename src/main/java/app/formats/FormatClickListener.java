package app.formats;

import android.view.View;

// Listener for clicking on a radio button
public class FormatClickListener implements
        View.OnClickListener {
    // Reference back to the adapter to update selection
    public final FormatTypeAdapter adapter;
    // Position of this item in the list
    public final int position;

    // Constructor with adapter reference and position
    public FormatClickListener(FormatTypeAdapter formatTypeAdapter, int position) {
        this.adapter = formatTypeAdapter;
        this.position = position;
    }

    // On click, update selected position and refresh list
    @Override
    public void onClick(View v) {
        // Only the index is stored. Rebinding every row also unchecks the radio button that was
        // checked before.
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }
}
