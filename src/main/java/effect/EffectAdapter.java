/*
 * Shows a list of effect names in a RecyclerView and keeps one row highlighted. Each bound row
 * gets an EffectClickListener that writes the tapped index into selectedPosition, calls listener,
 * and redraws every row. onBindViewHolder then paints the row whose index equals selectedPosition
 * with the selected border and accent color, and all other rows with the plain border and primary
 * color.
 */
package effect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import callback.EffectSelectListener;

import com.belvalor.movieeditorwithmusic.R;

public class EffectAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Index of the highlighted row; it starts at 0, so the first effect shows as chosen before any
     * tap.
     */
    public int selectedPosition = 0;
    public String[] items;
    /**
     * Not set by the constructor; it must be assigned from outside before any row is tapped,
     * because each click calls it directly.
     */
    public EffectSelectListener listener;

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EffectViewHolder holder = (EffectViewHolder) viewHolder;

        holder.titleText.setText(items[position]);

        // Both branches set the background and the text color because row views are recycled, so a
        // view that last showed the selected row may be bound to another row.
        if (position == selectedPosition) {
            holder.cellLayout.setBackgroundResource(R.drawable.select_effect_border);
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.cellLayout.setBackgroundResource(R.drawable.effect_border);
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        // A new listener per bind captures this row's index; since every click rebinds all rows,
        // each captured index matches the current items array.
        holder.cellLayout.setOnClickListener(new EffectClickListener(this, position));
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout cellLayout;
        public TextView titleText;

        public EffectViewHolder(EffectAdapter adapter, View view) {
            super(view);
            ImageView item_image = view.findViewById(R.id.item_image);
            titleText = view.findViewById(R.id.item_title);
            cellLayout = view.findViewById(R.id.cell_layout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new EffectAdapter.EffectViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_effect, null));
    }

    public EffectAdapter(Context ctx, String[] items) {
        this.items = items;
        this.context = ctx;
    }
}
