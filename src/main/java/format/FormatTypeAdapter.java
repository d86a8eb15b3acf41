/*
 * Lists format choices in a RecyclerView with single-choice radio buttons. selectedValue marks the
 * format already in use, and its row is drawn disabled and never appears checked. selectedPosition
 * holds the user's new pick and starts at -1. FormatTypeClickListener updates selectedPosition and
 * triggers a full rebind, which moves the check mark to the tapped row.
 */
package format;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.movieeditorwithmusic.R;

public class FormatTypeAdapter extends RecyclerView.Adapter {

    public Context context;
    public String[] items;
    /**
     * -1 matches no index, so no row is checked until the user taps one.
     */
    public int selectedPosition = -1;
    /**
     * Compared with equals against every item while binding, so it must not be null; if it matches
     * no item, every row is enabled.
     */
    public String selectedValue;

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FormatTypeViewHolder holder = (FormatTypeViewHolder) viewHolder;

        holder.titleText.setText(items[position]);

        // the currently used value is shown disabled
        if (selectedValue.equals(items[position])) {
            holder.radioButton.setButtonDrawable(R.drawable.ic_disable_radio_btn);
            holder.radioButton.setEnabled(false);
            holder.radioButton.setChecked(false);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.disable_clr));
        } else {
            // Enabled state and drawable are restored here because a recycled holder may have last
            // shown the disabled row.
            holder.radioButton.setEnabled(true);
            holder.radioButton.setButtonDrawable(R.drawable.custom_radiobutton);

            // Example: with selectedPosition 2 and the current value at index 0, row 2 is checked
            // in accent color, row 0 stays disabled, and the rest are unchecked in primary color.
            if (selectedPosition == position) {
                holder.radioButton.setChecked(true);
                holder.titleText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                holder.radioButton.setChecked(false);
                holder.titleText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        }

        // The listener is attached to the disabled row too, but a disabled RadioButton does not
        // deliver clicks.
        holder.radioButton.setOnClickListener(new FormatTypeClickListener(this, position));
    }

    public class FormatTypeViewHolder extends RecyclerView.ViewHolder {

        public RadioButton radioButton;
        public TextView titleText;

        public FormatTypeViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.item_title);
            RelativeLayout cell_layout = view.findViewById(R.id.cell_layout);
            titleText = view.findViewById(R.id.title_text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FormatTypeAdapter.FormatTypeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_formate_type_list, null));
    }

    public FormatTypeAdapter(Context ctx, String[] items, String selectedValue) {
        this.selectedValue = selectedValue;
        this.items = items;
        this.context = ctx;
    }


}
