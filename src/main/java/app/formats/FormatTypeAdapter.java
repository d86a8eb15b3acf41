package app.formats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.movieeditorwithmusic.R;

/**
 * Single-choice list. The selected row is tracked by selectedPosition, not by the radio buttons'
 * own checked state.
 */
public class FormatTypeAdapter extends
        RecyclerView.Adapter<FormatTypeAdapter.ViewHolder> {
    // The list of format types to display
    public String[] formats;
    // The currently selected position in the list
    public int selectedPosition;
    // The context for reading resources
    public Context context;

    // Constructor that takes context and format list
    public FormatTypeAdapter(Context context, String[] formats) {
        // No position selected initially
        this.selectedPosition = -1;
        // formats must not be null; getItemCount reads its length.
        this.formats = formats;
        this.context = context;
    }

    // Create new ViewHolder for each item in the list
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the item's root view are not
        // applied.
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_formate_type_list, null));
    }

    // Bind data to the ViewHolder, based on the position
    @Override
    public void onBindViewHolder(final ViewHolder holder,
                                 final int position) {

        // Set the text of the item title
        holder.titleText.setText(this.formats[position]);
        // Enable and style the radio button
        holder.radioButton.setEnabled(true);
        holder.radioButton
                .setButtonDrawable(R.drawable.custom_radiobutton);
        // If this position is selected, check the radio and set color
        if (this.selectedPosition == position) {
            // Checked state and colour are set on every bind because a recycled holder still
            // carries the previous row's state.
            holder.radioButton.setChecked(true);
            holder.titleText.setTextColor(
                    this.context.getResources().getColor(
                            R.color.colorAccent));
        } else {
            // If not selected, uncheck the radio and set default color
            holder.radioButton.setChecked(false);
            holder.titleText.setTextColor(
                    this.context.getResources().getColor(
                            R.color.colorPrimary));
        }
        // Set click listener for the radio button to update selection
        holder.radioButton
                .setOnClickListener(new FormatClickListener(this, position));
    }

    // Return total number of items in the list
    @Override
    public int getItemCount() {
        // An empty array gives zero rows.
        return this.formats.length;
    }

    // ViewHolder class to hold views for each item
    public class ViewHolder extends
            RecyclerView.ViewHolder {
        // The radio button for selecting the format
        public RadioButton radioButton;
        // The text showing the format title
        public TextView titleText;

        // Constructor that finds and binds the views
        public ViewHolder(View view) {
            super(view);
            // Find the radio button by id
            this.radioButton = (RadioButton) view
                    .findViewById(R.id.item_title);
            // Find the layout containing radio and text (currently unused)
            RelativeLayout relativeLayout = (RelativeLayout) view
                    .findViewById(R.id.cell_layout);
            // Find the text view showing the title
            this.titleText = (TextView) view
                    .findViewById(R.id.title_text);
        }
    }
}
